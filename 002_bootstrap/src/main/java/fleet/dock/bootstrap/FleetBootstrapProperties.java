package fleet.dock.bootstrap;

/**
 * Reads the program's settings, which the bootstrap loads from its property files into the system properties.
 */
public final class FleetBootstrapProperties {
  private FleetBootstrapProperties() {
  }

  /**
   * The value of a system property, or null when it is unset or blank.
   */
  public static String fleetProperty(String key) {
    String value = System.getProperty(key);
    return value == null || value.isBlank() ? null : value;
  }
}
