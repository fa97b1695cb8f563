package atg.repository;

/**
 * Stand-in for the ATG platform: an item of a repository.
 */
public interface RepositoryItem {

    /**
     * The id of this item within its repository.
     */
    String getRepositoryId();

    /**
     * The value of the named property, or null.
     */
    Object getPropertyValue(String pPropertyName);
}
