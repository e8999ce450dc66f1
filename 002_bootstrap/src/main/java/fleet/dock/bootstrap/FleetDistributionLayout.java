package fleet.dock.bootstrap;

import fleet.util.os.Os;

import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Where the parts of an installed distribution lie. The installation directory comes from the "fleet.installation.path"
 * property; without it the program runs from its build, and the bootstrap files lie in "fleet.bootstrap.path" (by
 * default target/bootstrap under the working directory).
 */
public record FleetDistributionLayout(
  Path installationDirectory,
  Path appDirectory,
  Path bootstrapDirectory,
  Path bundledCodeCacheDirectory,
  Path librariesDirectory,
  Path extensionsDirectory
) {
  public static FleetDistributionLayout create() {
    String installation = FleetBootstrapProperties.fleetProperty("fleet.installation.path");
    Path installationDirectory = installation == null ? null : Path.of(installation).toAbsolutePath().normalize();
    Path appDirectory = installationDirectory == null ? null : installationDirectory.resolve("lib").resolve("app");
    String bootstrap = FleetBootstrapProperties.fleetProperty("fleet.bootstrap.path");
    Path bootstrapDirectory = bootstrap != null ? Path.of(bootstrap).toAbsolutePath().normalize()
                              : appDirectory != null ? appDirectory.resolve("bootstrap")
                              : Path.of("target", "bootstrap").toAbsolutePath();
    Path bundledCodeCacheDirectory = appDirectory != null ? appDirectory.resolve("codeCache") : bootstrapDirectory;
    Path librariesDirectory = appDirectory != null ? appDirectory.resolve("libs") : bootstrapDirectory.resolve("libs");
    Path extensionsDirectory = installationDirectory == null ? null : installationDirectory.resolve("extensions");
    return new FleetDistributionLayout(installationDirectory, appDirectory, bootstrapDirectory, bundledCodeCacheDirectory,
                                       librariesDirectory, extensionsDirectory);
  }

  /**
   * The bundled JNA native library, when the distribution ships one.
   */
  public Path jnaLibraryFile() {
    return existing(librariesDirectory.resolve(System.mapLibraryName("jnidispatch")));
  }

  public Path launcherFile() {
    if (installationDirectory == null) return null;
    return switch (Os.INSTANCE.getType()) {
      case Windows -> existing(installationDirectory.resolve("bin").resolve("fleet.exe"));
      case MacOS -> existing(installationDirectory.resolve("Contents").resolve("MacOS").resolve("fleet"));
      default -> existing(installationDirectory.resolve("bin").resolve("fleet"));
    };
  }

  public Path printenvFile() {
    return existing(librariesDirectory.resolve(Os.INSTANCE.isWindows() ? "printenv.exe" : "printenv"));
  }

  public Path keymapFile() {
    return appDirectory == null ? null : existing(appDirectory.resolve("keymap.json"));
  }

  private static Path existing(Path path) {
    return Files.exists(path) ? path : null;
  }
}
