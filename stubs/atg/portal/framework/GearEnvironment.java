package atg.portal.framework;

/**
 * Stand-in for the ATG platform: the context of the gear that a request runs in.
 */
public class GearEnvironment {
}
