package atg.portal.gear.communities.taglib;

import atg.portal.framework.Community;
import atg.portal.framework.CommunityTool;
import atg.repository.RepositoryItem;

import java.util.List;
import java.util.ListIterator;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;

/**
 * This class is the tag handler for the community:UserCommunities tag.
 *
 * @version $Id: //app/portal/version/10.0.3/communities/src/atg/portal/gear/communities/taglib/UserCommunitiesTag.java#2 $$Change: 651448 $
 *
 * @beaninfo description: Provides a list of communities that
 * a user has marked as favorites (bookmarks).
 */

public class UserCommunitiesTag extends TagSupport {

    //-------------------------------------
    // static variables
    //-------------------------------------
    
    /** Class version string */
    public static String CLASS_VERSION = "$Id: //app/portal/version/10.0.3/communities/src/atg/portal/gear/communities/taglib/UserCommunitiesTag.java#2 $$Change: 651448 $";
    static final int QUERYMAX = 500;
    //-------------------------------------
    // member variables
    //-------------------------------------
    private CommunityTool mCommunityTool;
    String mId;
    RepositoryItem mUser;
    List mFavorites;
    List mAllCommunities;
    List mMemberCommunities;

    //-------------------------------------

    /**
     * ID for this community tag, for communication to other tags.
     */
    public void setId(String pId) {
	mId = pId;
    }


    /**
     * ID for this community tag, for communication to other tags.
     */
    public String getId() {
	return mId;
    }


    /**
     * Input parameter specifying the user to list
     * favorite communities for.
     */
    public void setUser(RepositoryItem pUser) {
	mUser = pUser;
    }


    /**
     * Input parameter specifying the user to list
     * favorite communities for.
     */
    public RepositoryItem getUser() {
	return mUser;
    }
    
    
    
    /**
     * List of favorite communities - output parameter.
     */
    public List getFavorites() {
	// Each call replaces the cached list with a fresh result from the tool. It is null when no
	// user is set.
	mFavorites = null;
	if (getUser() != null)
	    mFavorites = mCommunityTool.listFavoriteCommunities();
	return mFavorites;
    }


    /**
     * List of favorite communities - output parameter.
     */
    public void setFavorites(List pCommList) {
	mFavorites = pCommList;
    }

    /**
     * List of all communities - output parameter.
     */
    public List getAllCommunities() {
        mAllCommunities = null;
        if (getUser() != null) {
            mAllCommunities = mCommunityTool.listAccessibleCommunities();
        }
        return mAllCommunities;
    }


    /**
     * List of all communities - output parameter.
     */
    public void setAllCommunities(List pCommList) {
        mAllCommunities = pCommList;
    }



    /**
     * List of member communities - output parameter.
     */
    public List getMemberCommunities() {
        mMemberCommunities = null;
        if (getUser() != null) {
            mMemberCommunities = mCommunityTool.listMemberOfCommunities();
        }
        return mMemberCommunities;
    }


    /**
     * List of member communities - output parameter.
     */
    public void setMemberCommunities(List pCommList) {
        mMemberCommunities = pCommList;
    }


    
    /**
     * Does user have this community as a favorite?
     */
    public boolean contains(String pCommunityId) {
	// The iteration runs over mFavorites, which holds the result of the last getFavorites call.
	// Every element is expected to be a Community.
	if (getFavorites() != null && getFavorites().size() > 0) {
	    ListIterator li = mFavorites.listIterator();
	    String thisId = "";
	    while (li.hasNext()) {
		thisId = ((Community) li.next()).getId();
		// Null-safe comparison: a community with a null id matches only a null argument.
		if (thisId == null ? pCommunityId == null : thisId.equals(pCommunityId))
		    return true;
	    }
	}
	return false;
    }


    /**
     * Provides the starting execution entry point.
     * @return an int indicating whether or not to evaluate the body
     * of this tag.
     */
    public int doStartTag () {
        // Setting the attribute before the tool exists is harmless because the body runs only
        // after this method returns.
        pageContext.setAttribute(getId(), this);
        // Built from the current request and response on every start, so a pooled handler never
        // uses a tool from an earlier request.
        mCommunityTool = new CommunityTool(
               (HttpServletRequest)pageContext.getRequest(), 
	       (HttpServletResponse)pageContext.getResponse());          	
        return EVAL_BODY_INCLUDE;
    }


    /**
     * Provides the ending execution entry point.
     */
    public int doEndTag () throws JspException {
        return EVAL_PAGE;
    }


    /**
     * Release internal resources
     */
    public void release() {
        // mCommunityTool is not cleared here; the next doStartTag replaces it.
        super.release();
        setId(null);
        setUser(null);
        setFavorites(null);
        setAllCommunities(null);
        setMemberCommunities(null);
    }
}
