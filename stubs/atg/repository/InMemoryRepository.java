package atg.repository;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * Stand-in for the ATG platform: a repository held in memory, loaded from the
 * lines <descriptor>.<id>.<property>=<value> of a properties resource, ids
 * unique in it. A value [id,id] is a list of the items with those ids.
 */
public class InMemoryRepository implements MutableRepository {

    /** the items, by id */
    private Map<String, Item> mItems = new HashMap<>();

    /**
     * Loads the items of a properties resource on the class path.
     */
    public InMemoryRepository(String pResource) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = InMemoryRepository.class.getResourceAsStream(pResource)) {
            properties.load(in);
        }
        for (String key : properties.stringPropertyNames()) {
            String[] parts = key.split("\\.", 3);
            mItems.computeIfAbsent(parts[1], pId -> new Item(pId, parts[0]));
        }
        for (String key : properties.stringPropertyNames()) {
            String[] parts = key.split("\\.", 3);
            mItems.get(parts[1]).setPropertyValue(parts[2], parse(properties.getProperty(key)));
        }
    }

    /**
     * A value as written, or the mutable list of the items a bracketed value names.
     */
    private Object parse(String pValue) {
        if (!pValue.startsWith("[")) {
            return pValue;
        }
        List<RepositoryItem> items = new ArrayList<>();
        for (String id : pValue.substring(1, pValue.length() - 1).split(",")) {
            if (!id.isBlank()) {
                items.add(mItems.get(id.trim()));
            }
        }
        return items;
    }

    /**
     * The item with this id and item descriptor, or null.
     */
    public RepositoryItem getItem(String pId, String pDescriptorName) {
        Item item = mItems.get(pId);
        return item != null && item.mDescriptorName.equals(pDescriptorName) ? item : null;
    }

    /**
     * The item with this id and item descriptor, to be changed.
     */
    public MutableRepositoryItem getItemForUpdate(String pId, String pDescriptorName)
            throws RepositoryException {
        Item item = (Item) getItem(pId, pDescriptorName);
        if (item == null) {
            throw new RepositoryException(pId, pDescriptorName);
        }
        return item;
    }

    /**
     * Items are changed in place; an item that this repository does not hold fails.
     */
    public void updateItem(MutableRepositoryItem pItem) throws RepositoryException {
        // This only checks that the item is held here. The change was already made in place and is
        // tied to no transaction, so a rollback keeps it, unlike an ATG repository, where updates
        // follow the transaction.
        if (mItems.get(pItem.getRepositoryId()) != pItem) {
            throw new RepositoryException(pItem.getRepositoryId(), null);
        }
    }

    /**
     * The items of one item descriptor, in id order.
     */
    public List<RepositoryItem> getItems(String pDescriptorName) {
        List<RepositoryItem> items = new ArrayList<>();
        for (Item item : new TreeMap<>(mItems).values()) {
            if (item.mDescriptorName.equals(pDescriptorName)) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * An item of this repository.
     */
    static class Item implements MutableRepositoryItem {

        /** id of the item */
        private String mId;
        /** item descriptor of the item */
        private String mDescriptorName;
        /** property values, by name */
        private Map<String, Object> mProperties = new HashMap<>();

        /**
         * An item with no properties yet.
         */
        Item(String pId, String pDescriptorName) {
            mId = pId;
            mDescriptorName = pDescriptorName;
        }

        /**
         * The id of this item.
         */
        public String getRepositoryId() {
            return mId;
        }

        /**
         * The value of the named property, or null.
         */
        public Object getPropertyValue(String pPropertyName) {
            return mProperties.get(pPropertyName);
        }

        /**
         * Sets the value of the named property.
         */
        public void setPropertyValue(String pPropertyName, Object pValue) {
            mProperties.put(pPropertyName, pValue);
        }
    }
}
