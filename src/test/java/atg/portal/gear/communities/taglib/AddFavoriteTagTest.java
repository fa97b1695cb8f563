/*
 * Tests the favorite-adding tag handler by running it as a JSP container would, then checking its
 * outputs, the user's userCommunity list, the JMS message it publishes and the transaction it
 * leaves. All tests share one static set of Nucleus components, so repository items they change,
 * such as alice's favorites, stay changed for later tests in the same JVM.
 */
package atg.portal.gear.communities.taglib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import atg.portal.gear.communities.FavoriteAddedMessage;
import atg.portal.nucleus.NucleusComponents;
import atg.repository.MutableRepository;
import atg.repository.RepositoryItem;
import atg.servlet.ServletUtil;

import java.util.ArrayList;
import java.util.List;

import javax.jms.Connection;
import javax.jms.MessageConsumer;
import javax.jms.ObjectMessage;
import javax.jms.Session;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.junit.Test;
import org.springframework.mock.web.MockPageContext;

public class AddFavoriteTagTest {

    private MockPageContext mPage = new MockPageContext();

    /**
     * The portal and profile repository names map to one in-memory instance, so user and community
     * items both come from here; an unknown id or a wrong descriptor gives null.
     */
    private static RepositoryItem item(String pId, String pDescriptor) throws Exception {
        return ((MutableRepository) NucleusComponents.lookup(
            "dynamo:/atg/portal/framework/PortalRepository")).getItem(pId, pDescriptor);
    }

    private static UserTransaction transaction() throws Exception {
        return (UserTransaction) NucleusComponents.lookup(ServletUtil.getUserTransactionURL());
    }

    /** Runs the handler as the JSP container does, reusing it as a pooled one. */
    private AddFavoriteTag run(AddFavoriteTag pTag, RepositoryItem pUser, String pCommId)
            throws Exception {
        // JUnit makes a new test instance per test, so one MockPageContext serves every run within
        // a test; the id names the page attribute the handler stores itself under.
        pTag.setPageContext(mPage);
        pTag.setId("added");
        pTag.setUser(pUser);
        pTag.setAddCommId(pCommId);
        pTag.doStartTag();
        return pTag;
    }

    @Test
    public void addsFavoriteAndPublishesMessage() throws Exception {
        // This URL matches the publisher's default broker URL, so test and handler share one
        // in-JVM broker; trusting all packages lets ActiveMQ deserialize the FavoriteAddedMessage
        // body.
        ActiveMQConnectionFactory factory =
            new ActiveMQConnectionFactory("vm://localhost?broker.persistent=false");
        factory.setTrustAllPackages(true);
        Connection connection = factory.createConnection();
        try {
            connection.start();
            Session session = connection.createSession(false, Session.AUTO_ACKNOWLEDGE);
            // The consumer must subscribe before the tag runs, because a topic delivers only to
            // subscribers present when a message is sent.
            MessageConsumer consumer = session.createConsumer(session.createTopic("GearMessages"));

            RepositoryItem alice = item("alice", "user");
            AddFavoriteTag tag = run(new AddFavoriteTag(), alice, "cycling");
            assertTrue(tag.getSuccess());
            assertEquals("Cycling", tag.getAddCommName());
            assertSame(tag, mPage.getAttribute("added"));
            assertTrue(((List) alice.getPropertyValue("userCommunity")).contains(item("cycling", "community")));

            ObjectMessage received = (ObjectMessage) consumer.receive(10000);
            FavoriteAddedMessage message = (FavoriteAddedMessage) received.getObject();
            assertEquals("alice", message.getProfileId());
            assertEquals("cycling", message.getFavoriteId());
            assertEquals("Cycling", message.getFavoriteName());
        } finally {
            connection.close();
        }
    }

    @Test
    public void failsWithoutSuccessAndKeepsNoEarlierOutput() throws Exception {
        // One handler is reused across three runs to check that each run resets the success flag,
        // error message and community name left by the run before; bob's favorites already hold
        // chess, as UserCommunitiesTagTest expects, which gives a failure with an empty message.
        AddFavoriteTag tag = new AddFavoriteTag();

        run(tag, item("bob", "user"), "chess");
        assertFalse(tag.getSuccess());
        assertEquals("", tag.getErrorMessage());

        run(tag, null, "chess");
        assertFalse(tag.getSuccess());
        assertEquals("You must log on to add to favorites.", tag.getErrorMessage());
        assertNull(tag.getAddCommName());

        run(tag, item("alice", "user"), "nosuch");
        assertFalse(tag.getSuccess());
        assertEquals("", tag.getErrorMessage());
        assertNull(tag.getAddCommName());
    }

    /** A user that the profile repository does not hold, so its update fails. */
    private static RepositoryItem ghost() {
        // The in-memory repository does not hold this item, so updating it fails; its
        // getPropertyValue returns a new empty list for any name.
        return new RepositoryItem() {
            public String getRepositoryId() {
                return "ghost";
            }

            public Object getPropertyValue(String pPropertyName) {
                return new ArrayList<>();
            }
        };
    }

    @Test
    public void repositoryErrorRollsBack() throws Exception {
        AddFavoriteTag tag = run(new AddFavoriteTag(), ghost(), "chess");
        assertFalse(tag.getSuccess());
        assertEquals("Repository Error.", tag.getErrorMessage());
        // A failure inside a transaction the handler began leaves no transaction on this thread.
        assertEquals(Status.STATUS_NO_TRANSACTION, transaction().getStatus());
    }

    @Test
    public void leavesOpenTransactionOpen() throws Exception {
        UserTransaction ut = transaction();
        // With a transaction begun by the caller, the handler neither commits nor rolls it back,
        // on success or failure; the finally block ends it.
        ut.begin();
        try {
            assertTrue(run(new AddFavoriteTag(), item("alice", "user"), "gardening").getSuccess());
            assertEquals(Status.STATUS_ACTIVE, ut.getStatus());
            assertFalse(run(new AddFavoriteTag(), ghost(), "chess").getSuccess());
            assertEquals(Status.STATUS_ACTIVE, ut.getStatus());
        } finally {
            ut.rollback();
        }
    }
}
