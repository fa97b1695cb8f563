package atg.portal.framework;

/**
 * Stand-in for the ATG platform: the portal environment could not be had.
 */
public class EnvironmentException extends Exception {
}
