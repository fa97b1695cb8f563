package atg.servlet;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * Stand-in for the ATG platform: the Dynamo request, wrapping a servlet request.
 */
public class DynamoHttpServletRequest extends HttpServletRequestWrapper {

    /**
     * Wraps a servlet request.
     */
    public DynamoHttpServletRequest(HttpServletRequest pRequest) {
        super(pRequest);
    }
}
