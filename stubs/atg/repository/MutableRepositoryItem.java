package atg.repository;

/**
 * Stand-in for the ATG platform: a repository item that can be changed.
 */
public interface MutableRepositoryItem extends RepositoryItem {

    /**
     * Sets the value of the named property.
     */
    void setPropertyValue(String pPropertyName, Object pValue);
}
