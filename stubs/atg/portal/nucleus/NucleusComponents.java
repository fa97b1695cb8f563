/*
 * Makes every component on the first lookup into one static map, so both repository names give one
 * shared in-memory repository whose changes last for the whole JVM.
 */
package atg.portal.nucleus;

import atg.portal.alert.GearMessagePublisher;
import atg.repository.InMemoryRepository;
import atg.servlet.ServletUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.transaction.xa.XAException;

import org.apache.geronimo.transaction.manager.TransactionManagerImpl;

/**
 * Stand-in for the ATG platform: the Nucleus components that the gear looks up,
 * made on first use.
 */
public class NucleusComponents {

    /** the components, by name */
    private static Map<String, Object> sComponents;

    /**
     * The component of this name.
     */
    public static synchronized Object lookup(String pName) throws NamingException {
        if (sComponents == null) {
            Map<String, Object> components = new HashMap<>();
            try {
                InMemoryRepository repository = new InMemoryRepository("/repository.properties");
                components.put("dynamo:/atg/userprofiling/ProfileAdapterRepository", repository);
                components.put("dynamo:/atg/portal/framework/PortalRepository", repository);
                components.put(ServletUtil.getUserTransactionURL(), new TransactionManagerImpl());
            } catch (IOException | XAException e) {
                NamingException ne = new NamingException("Unable to make components: " + e);
                ne.setRootCause(e);
                throw ne;
            }
            components.put("dynamo:/atg/portal/alert/GearMessagePublisher", new GearMessagePublisher());
            sComponents = components;
        }
        Object component = sComponents.get(pName);
        if (component == null) {
            throw new NameNotFoundException(pName);
        }
        return component;
    }
}
