package atg.portal.framework;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Stand-in for the ATG platform: gives the portal environment of a request.
 */
public class EnvironmentFactory {

    /**
     * The gear environment of this request.
     */
    public static GearEnvironment getGearEnvironment(HttpServletRequest pRequest,
                                                     HttpServletResponse pResponse)
            throws EnvironmentException {
        return new GearEnvironment();
    }
}
