package atg.portal.gear.communities.taglib;

import atg.portal.alert.GearMessagePublisher;
import atg.portal.framework.EnvironmentException;
import atg.portal.framework.EnvironmentFactory;
import atg.portal.framework.GearEnvironment;
import atg.portal.gear.communities.FaveCommMessage;
import atg.portal.gear.communities.FavoriteAddedMessage;
import atg.portal.nucleus.NucleusComponents;
import atg.repository.MutableRepository;
import atg.repository.MutableRepositoryItem;
import atg.repository.RepositoryException;
import atg.repository.RepositoryItem;
import atg.servlet.DynamoHttpServletRequest;
import atg.servlet.ServletUtil;

import java.util.List;

import javax.jms.JMSException;
import javax.naming.NamingException;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.TagSupport;
import javax.transaction.Status;
import javax.transaction.UserTransaction;

/**
 * This class is the tag handler for the AddFavorite tag. It adds a community
 * to the user's favorite communities and publishes a FavoriteAddedMessage.
 *
 * @version $Id: //app/portal/version/10.0.3/communities/src/atg/portal/gear/communities/taglib/AddFavoriteTag.java#2 $$Change: 651448 $
 */

public class AddFavoriteTag extends TagSupport {

    //-------------------------------------
    // static variables
    //-------------------------------------
    
    /** Class version string */
    public static String CLASS_VERSION = "$Id: //app/portal/version/10.0.3/communities/src/atg/portal/gear/communities/taglib/AddFavoriteTag.java#2 $$Change: 651448 $";
    
    //-------------------------------------
    // member variables
    //-------------------------------------

    String mId;
    RepositoryItem mUser;
    private String mAddCommId;   // community to add
    private String mAddCommName;  //Community to be added, as a string.
    private boolean mSuccess;  //Whether the operation was successful or not
    private String mErrorMessage; //error message, from operation attempt.
  
    //Variables used for publishing messages on JMS Bus
    String mPublisherName;
    /**
     * Static, so one publisher is shared by every AddFavoriteTag instance. The first successful
     * lookup serves all later tags, and setPublisher changes it for all of them.
     */
    private static GearMessagePublisher mPublisher;

    protected MutableRepository mProfileRep;
    protected MutableRepository mPortalRep;
    List mFavorites;
    //-------------------------------------

    /**
     * ID for this community tag, for communication to other tags.
     */
    public void setId(String pId) {
	mId = pId;
    }


    /**
     * ID for this community tag, for communication to other tags.
     */
    public String getId() {
	return mId;
    }


    /**
     * Input parameter specifying the user whose favorite
     * communities are updated.
     */
    public void setUser(RepositoryItem pUser) {
	mUser = pUser;
    }


    /**
     * Input parameter specifying the user whose favorite
     * communities are updated.
     */
    public RepositoryItem getUser() {
	return mUser;
    }
    
    /**
     * ID for community information requested by the tag.
     */
    public void setAddCommId(String pCommId) {
	mAddCommId = pCommId;
    }


    /**
     * ID for community requested by the tag.
     */
    public String getAddCommId() {
	return mAddCommId;
    }

    /**
     * Community Name.
     */
    public void setAddCommName(String pCommName) {
        mAddCommName = pCommName;
    }


    /**
     * Community Name.
     */
    public String getAddCommName() {
	return mAddCommName;
    }


    /**
     * Success or failure of addFavorite operation.
     */
    public void setSuccess(boolean pSuccess) {
        mSuccess = pSuccess;
    }


    /**
     * Success or failure of addFavorite operation.
     */
    public boolean getSuccess() {
        return mSuccess;
    }


    /**
     * ErrorMessage from last addFavorite operation.
     */
    public void setErrorMessage(String pErrorMessage) {
        mErrorMessage = pErrorMessage;
    }


    /**
     * ErrorMessage from last addFavorite operation.
     */
    public String getErrorMessage() {
        return mErrorMessage;
    }
    


    /**
     * The name of the GearMessagePublisher Component that gets called to publish
     * information to the JMS Bus
     */
    public void setPublisherName(String pPublisherName) {
        mPublisherName = pPublisherName;
    }


    /**
     * The name of the GearMessagePublisher Component that gets called to publish
     * information to the JMS Bus
     */
    public String getPublisherName() {
        return mPublisherName;
    }


    private void setPublisher(GearMessagePublisher pPublisher) {
        mPublisher = pPublisher;
    }


    /**
     * Gets the publisher component if already initialized, otherwise initialzies it
     */
    private GearMessagePublisher getPublisher() throws NamingException {
        // A failed lookup throws and leaves the field null, so the next call tries the lookup
        // again.
        if (mPublisher == null) {
            mPublisher = (GearMessagePublisher) NucleusComponents.lookup(
                    "dynamo:/atg/portal/alert/GearMessagePublisher");
            return mPublisher;
        }
        else {
            return mPublisher;
            }
    }

    /**
     * Initializes the profile repository if not already initialized
     */
    protected void initProfileRep() {
	// A failed lookup is only printed and leaves the field null. doStartTag then sees the null and
	// throws a JspException.
	if (mProfileRep == null) {
	    try {
		mProfileRep = (MutableRepository)
		    NucleusComponents.lookup(
			 "dynamo:/atg/userprofiling/ProfileAdapterRepository");
	    } catch ( javax.naming.NamingException e) {
		System.out.println("Communities Gear: Unable to get repository. Error e: " + e.toString());
	    }
	}
    }


    /**
     * Sets the profile repository
     */
    public void setProfileRep(MutableRepository pRep) {
       mProfileRep = pRep;
    }


    /**
     * Gets the repository component if already initialized
     */
    public MutableRepository getProfileRep() {
        return mProfileRep;
    }

    /**
     * Initializes the portal repository if not already initialized
     */
    protected void initPortalRep() {
	if (mPortalRep == null) {
	    try {
		mPortalRep = (MutableRepository)
		    NucleusComponents.lookup(
		    "dynamo:/atg/portal/framework/PortalRepository");
	    } catch ( javax.naming.NamingException e) {
		System.out.println("Communities Gear: Unable to get repository. Error e: " + e.toString());
	    }
	}
    }


    /**
     * Sets the portal repository
     */
    public void setPortalRep(MutableRepository pRep) {
       mPortalRep = pRep;
    }


    /**
     * Gets the portal repository component if already initialized
     */
    public MutableRepository getPortalRep() {
        return mPortalRep;
    }


    
    /**
     * List of favorite communities - output parameter.
     * Gets list from user repository item.
     */
    public List getFavorites() {
	// Returns null when no user is set. addFavorite adds to the list returned here and writes that
	// list back as the userCommunity property.
	mFavorites = null;
	if (getUser() != null)
	    mFavorites = (List) getUser().getPropertyValue("userCommunity");
	return mFavorites;
    }


    /**
     * List of favorite communities - output parameter.
     */
    public void setFavorites(List pCommList) {
	mFavorites = pCommList;
    }



    /**
     * Add favorite.
     */
    protected boolean addFavorite() {
       
         // Returns true only when the community was newly added and the profile update went
         // through. Any message to the JMS bus is sent after the transaction work, never before.
         MutableRepositoryItem userfave=null;
         boolean success = false;
         List favorites = null;
         RepositoryItem addComm = null;
         boolean bCreatedTransaction=false;
    
         // Checked before any repository access; without a user, nothing is looked up or changed.
         if (getUser() == null){ 
                setErrorMessage("You must log on to add to favorites.");
               return success;
           }

           try{
          // mPortalRep is non-null here because doStartTag throws before calling this method if
          // either repository is missing.
          addComm = mPortalRep.getItem(getAddCommId(), "community");
   
          }
         catch(RepositoryException repEx){
         System.out.println("Unable to convert commId to RepItem: " + repEx);
            return success;
         }
         // Unknown community id
         if (addComm == null) {
            return success;
         }
       //Set property Communtiy Name
   setAddCommName(addComm.getPropertyValue("Name").toString());      
            // Set up the user transaction.
                UserTransaction ut = null;
                try {
                  ut = (UserTransaction)
                      NucleusComponents.lookup(ServletUtil.getUserTransactionURL());
                } catch (NamingException ne) {
                  pageContext.getServletContext().log("NamingException: " + ne);
                  success = false;  
                  setErrorMessage("Unable to obtain transaction manager.");
                  return success;
                }
                // With no UserTransaction, no favorite is added and false is returned with no
                // error message.
                if (ut != null) {
                  // Check for current transaction.
                  int tStatus=0;
                  
                  try{
                     tStatus=ut.getStatus();
                     }
                    catch(Exception ex){
                      //Transaction error
                        success = false;
                        setErrorMessage("Transaction Error.");
                        return success;
                    }
                  try {
                    // Joins a transaction the caller already has open instead of starting another.
                    // bCreatedTransaction records whether this method owns the commit and
                    // rollback.
                    if (tStatus == Status.STATUS_NO_TRANSACTION) {
                      ut.begin();  // Start transaction.
                      bCreatedTransaction = true;
                    }
                    else
                       bCreatedTransaction = false;
                            
                            favorites = getFavorites();
                      // A duplicate is reported as not successful with an empty error message, the
                      // same as an unknown community.
                      if(favorites.contains(addComm)){
                         setErrorMessage("");
                            success = false;
                      }
                      else{
                         // The list is changed first, then set on the user item fetched for update
                         // and saved with updateItem.
                         favorites.add(addComm);
                            userfave = mProfileRep.getItemForUpdate(getUser().getRepositoryId(), "user");
                         userfave.setPropertyValue("userCommunity", favorites);
                         mProfileRep.updateItem(userfave);
                         success = true;  
                      }
                      // In a joined transaction nothing is committed here. The change becomes
                      // durable only when the caller's transaction commits.
                      if(bCreatedTransaction){
                             ut.commit();
                          }
                }
                      catch (RepositoryException re) {
                      // Rolls back only a transaction this method began, leaving a caller's
                      // transaction to the caller.
                      success = false;
                      setErrorMessage("Repository Error.");
                      pageContext.getServletContext().log(
                        "AddFavoriteTag RepositoryException.  Will roll back: " +
                        re.getId() + "  item descriptor is " +
                                 re.getItemDescriptorName());
                                 try {
                            if (bCreatedTransaction)
                            ut.rollback();
                          } catch (Exception e) {
                pageContext.getServletContext().log(
                    "AddFavoriteTag: catch on rollback: " + e);
                          }
                      }
                      catch (Exception te) {
                        // Also catches failures from ut.begin and ut.commit, so a failed commit
                        // reports false and is rolled back when owned.
                        success = false;
                     pageContext.getServletContext().log(
                        "AddFavoriteTag: Transaction Exception.  Will roll back: " + te);
                        setErrorMessage("Repository Error.");
                            try {
                                if (bCreatedTransaction)
                                ut.rollback();
                          }
                          catch (Exception e) {
                pageContext.getServletContext().log(
                    "AddFavoriteTag: catch on rollback: " + e);
                          }
                  }
                }
            // Runs only after a successful add. In a joined transaction, the message is sent
            // before the caller's transaction has committed.
            if (success == true) {
            //We created a FavoriteAddedMessage and need to pass it out onto JMS Bus
            sendAddedMessage(ServletUtil.getDynamoRequest(pageContext.getRequest()),
                              (HttpServletResponse)pageContext.getResponse());
        }
      return success;
    }
       
     /**
   * converts a FaveCommMessage to an Envelope, and onto the JMS Bus via a call to
   * GearMessagePublisher.writeMessage. If a NamingException or JMSException
   * happens we log this error and set an error message.
   */
  public void sendFaveCommMessage (FaveCommMessage pMessage) {
    // Failures here set an error message but do not change the success result. The page can
    // therefore see success together with a non-empty error message.
    try {
       GearMessagePublisher publisher = getPublisher();
             // A null publisher drops the message without setting an error.
             if (publisher != null) {
              publisher.writeMessage (pMessage);
          }
    }catch (javax.jms.JMSException jmse) {
      System.out.println(jmse);
            setErrorMessage("Unable to process message (JMSE).");
    } catch (javax.naming.NamingException namex) {
       System.out.println(namex);
           setErrorMessage("Unable to process message (namex).");
    }
  }


    /**
     * createdAddedMessage for message bus notification
     */
    public void sendAddedMessage(DynamoHttpServletRequest pReq, HttpServletResponse pResp) {
    // Any exception while building or sending the message is printed and swallowed, so a
    // successful add stays successful.
    try {
        GearEnvironment gearEnv = getGearEnvironment(pReq, pResp);
        FavoriteAddedMessage message = new FavoriteAddedMessage(gearEnv);
        message.setProfileId(getUser().getRepositoryId());
        message.setFavoriteId(getAddCommId());
        message.setFavoriteName(getAddCommName());
        sendFaveCommMessage(message);
    }
    catch (Exception e) {
        System.out.println("Error In sendAddedMessage of AddFavoriteTag: " + e);

    }
    }
    /**
     * Get Gear environment
     */
    private GearEnvironment getGearEnvironment(DynamoHttpServletRequest pReq,
                                               HttpServletResponse pResp) {
      // Returns null when the environment cannot be obtained. The exception is only printed.
      GearEnvironment env = null;
      try {
        env = EnvironmentFactory.getGearEnvironment(pReq, pResp);
      }
      catch (EnvironmentException e) {
        System.out.println("EnvironmentException in getGearEnvironment: " + e);

      }
      return env;
     }
    /**
     * Provides the starting execution entry point.
     * @return an int indicating whether or not to evaluate the body
     * of this tag.
     * @exception JspException if a repository cannot be opened
     */
    public int doStartTag () throws JspException {
        // Outputs are reset on every start because a pooled handler can be reused without release
        // being called in between. Otherwise a previous tag's success or message would carry over.
        setSuccess(false);
        setAddCommName(null);
        setErrorMessage("");
        initProfileRep();
        initPortalRep();
        // Both repositories are required; addFavorite dereferences them without null checks.
        if ((getProfileRep() == null) || (getPortalRep() == null))
            throw new JspException("AddFavoriteTag - could not open repository(s)." );
         // The add runs before the body is evaluated, so the body reads the final success, error
         // message and community name.
         if (addFavorite()) {
          setSuccess(true);
          }
        // Exposes this handler under the id declared by AddFavoriteTEI.
        pageContext.setAttribute(getId(), this);
        return EVAL_BODY_INCLUDE;
    }
     /**
     * Release internal resources
     */
    public void release() {
        // The repository references and mPublisherName are kept. A reused handler therefore skips
        // the repository lookups.
        super.release();
        setId(null);
        setUser(null);
        setAddCommId(null);
        setAddCommName(null);
        setErrorMessage("");
        setFavorites(null);
    }
}
