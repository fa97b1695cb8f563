package atg.portal.gear.communities;

import java.io.Serializable;

/**
 * A message about a user's favorite community, sent on the JMS bus.
 */
public class FaveCommMessage implements Serializable {

    //-------------------------------------
    // member variables
    //-------------------------------------
    private String mProfileId;
    /**
     * All fields are Strings so the message can travel as a JMS ObjectMessage; any field added
     * must be serializable too, or the message cannot be serialized.
     */
    private String mFavoriteId;
    private String mFavoriteName;

    /**
     * Id of the profile whose favorites changed.
     */
    public void setProfileId(String pProfileId) {
        // No check is made: any value, null included, is stored and sent as is.
        mProfileId = pProfileId;
    }

    /**
     * Id of the profile whose favorites changed.
     */
    public String getProfileId() {
        return mProfileId;
    }

    /**
     * Id of the favorite community.
     */
    public void setFavoriteId(String pFavoriteId) {
        mFavoriteId = pFavoriteId;
    }

    /**
     * Id of the favorite community.
     */
    public String getFavoriteId() {
        return mFavoriteId;
    }

    /**
     * Name of the favorite community.
     */
    public void setFavoriteName(String pFavoriteName) {
        mFavoriteName = pFavoriteName;
    }

    /**
     * Name of the favorite community.
     */
    public String getFavoriteName() {
        return mFavoriteName;
    }
}
