package fleet.dock.bootstrap;

import java.nio.file.Path;

/**
 * The user's home directory, from the "user.home" system property; null when the property is unset or blank.
 */
public final class UserHome {
  private UserHome() {
  }

  public static Path getUserHome() {
    String home = System.getProperty("user.home");
    return home == null || home.isBlank() ? null : Path.of(home);
  }
}
