package atg.portal.gear.communities;

import atg.portal.framework.GearEnvironment;

/**
 * Message sent when a user adds a community to his favorites.
 */
public class FavoriteAddedMessage extends FaveCommMessage {

    /**
     * A message from the gear of this environment, which may be null.
     */
    public FavoriteAddedMessage(GearEnvironment pEnv) {
        // The environment is ignored, so every field stays null until set.
        super();
    }
}
