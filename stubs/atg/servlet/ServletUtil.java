package atg.servlet;

import javax.servlet.ServletRequest;
import javax.servlet.http.HttpServletRequest;

/**
 * Stand-in for the ATG platform: servlet helpers.
 */
public class ServletUtil {

    /**
     * The Nucleus name of the UserTransaction.
     */
    public static String getUserTransactionURL() {
        return "dynamo:/atg/dynamo/transaction/UserTransaction";
    }

    /**
     * The Dynamo request of a servlet request.
     */
    public static DynamoHttpServletRequest getDynamoRequest(ServletRequest pRequest) {
        return new DynamoHttpServletRequest((HttpServletRequest) pRequest);
    }
}
