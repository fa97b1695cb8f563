package atg.repository;

/**
 * Stand-in for the ATG platform: a repository whose items can be changed.
 */
public interface MutableRepository {

    /**
     * The item with this id and item descriptor, or null.
     */
    RepositoryItem getItem(String pId, String pDescriptorName) throws RepositoryException;

    /**
     * The item with this id and item descriptor, to be changed.
     */
    MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName) throws RepositoryException;

    /**
     * Stores the changes made to an item got for update.
     */
    void updateItem(MutableRepositoryItem pItem) throws RepositoryException;
}
