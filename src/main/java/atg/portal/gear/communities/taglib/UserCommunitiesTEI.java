package atg.portal.gear.communities.taglib;

import javax.servlet.jsp.tagext.TagData;
import javax.servlet.jsp.tagext.TagExtraInfo;
import javax.servlet.jsp.tagext.VariableInfo;

/**
 * UserCommunities tag extra info.
 *
 * @version $Id: //app/portal/version/10.0.3/communities/src/atg/portal/gear/communities/taglib/UserCommunitiesTEI.java#2 $$Change: 651448 $
 */
public class UserCommunitiesTEI extends TagExtraInfo {
    //---------------------------------------
    // static variables  
    //---------------------------------------

    /** Class version string */

    public static String CLASS_VERSION = "$Id: //app/portal/version/10.0.3/communities/src/atg/portal/gear/communities/taglib/UserCommunitiesTEI.java#2 $$Change: 651448 $";

    /**
     * Describes the scripting variable exposed by the tag.
     * @beaninfo description: Provides information about the
     * UserCommunities tag.
     */
    public VariableInfo[] getVariableInfo(TagData pData) {
        // Declares a new scripting variable named by the tag's id attribute, typed as
        // UserCommunitiesTag and visible from the start tag onward. It is filled by the
        // pageContext attribute doStartTag sets.
        return new VariableInfo[] {
            new VariableInfo(
                pData.getId(),
                "atg.portal.gear.communities.taglib.UserCommunitiesTag",
                true,
                VariableInfo.AT_BEGIN)
        };
    }
}
