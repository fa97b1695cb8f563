package atg.portal.alert;

import java.io.Serializable;

import javax.jms.Connection;
import javax.jms.JMSException;
import javax.jms.Session;

import org.apache.activemq.ActiveMQConnectionFactory;

/**
 * Stand-in for the ATG platform: publishes gear messages on the JMS topic
 * GearMessages of the ActiveMQ broker named by the system property
 * atg.alert.brokerURL.
 */
public class GearMessagePublisher {

    /** the connection to the broker, opened on first use */
    private Connection mConnection;

    /**
     * Sends a message as an ObjectMessage to the topic GearMessages.
     */
    public void writeMessage(Serializable pMessage) throws JMSException {
        Session session = getConnection().createSession(false, Session.AUTO_ACKNOWLEDGE);
        try {
            session.createProducer(session.createTopic("GearMessages"))
                   .send(session.createObjectMessage(pMessage));
        } finally {
            session.close();
        }
    }

    /**
     * The connection to the broker, opened on first use.
     */
    private synchronized Connection getConnection() throws JMSException {
        if (mConnection == null) {
            mConnection = new ActiveMQConnectionFactory(System.getProperty(
                    "atg.alert.brokerURL", "vm://localhost?broker.persistent=false")).createConnection();
            mConnection.start();
        }
        return mConnection;
    }
}
