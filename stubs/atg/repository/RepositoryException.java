package atg.repository;

/**
 * Stand-in for the ATG platform: a repository operation failed on an item.
 */
public class RepositoryException extends Exception {

    /** id of the item */
    private String mId;
    /** item descriptor of the item */
    private String mItemDescriptorName;

    /**
     * A failure on the item with this id and item descriptor.
     */
    public RepositoryException(String pId, String pItemDescriptorName) {
        super("No item " + pId + " of item descriptor " + pItemDescriptorName);
        mId = pId;
        mItemDescriptorName = pItemDescriptorName;
    }

    /**
     * The id of the item.
     */
    public String getId() {
        return mId;
    }

    /**
     * The item descriptor of the item.
     */
    public String getItemDescriptorName() {
        return mItemDescriptorName;
    }
}
