package atg.portal.framework;

import atg.repository.RepositoryItem;

/**
 * Stand-in for the ATG platform: a portal community, wrapping its community item.
 */
public class Community {

    /** the community item */
    private RepositoryItem mItem;

    /**
     * Wraps a community item.
     */
    public Community(RepositoryItem pItem) {
        mItem = pItem;
    }

    /**
     * The id of the community.
     */
    public String getId() {
        return mItem.getRepositoryId();
    }
}
