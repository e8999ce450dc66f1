/*
 * Starts the dock. It merges property files into system properties, reads module-path lists from
 * the bootstrap directory, sets native-library properties, and picks a dock kind from the
 * arguments. It then builds an API module layer with no parent layers and an implementation layer
 * whose parent is the API layer, and opens and exports packages listed in a file. A Dock provider
 * of the matching kind is found through ServiceLoader and receives the API layer, the layout, a
 * layer storage and the startup timings. Helpers at the end compute OS-specific configuration
 * directories.
 */
package fleet.dock.bootstrap;

import fleet.util.modules.FleetModuleFinderLogger;
import fleet.util.modules.JavaModules;
import fleet.util.modules.ModuleInfo;
import fleet.util.modules.ModuleLayers;
import fleet.util.os.Os;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.AccessDeniedException;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.ServiceLoader;
import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

import static java.nio.charset.StandardCharsets.UTF_8;

@SuppressWarnings({"CallToPrintStackTrace"})
public final class FleetBootstrap {
  public static void main(String... args) {
    // Taken first so the startup statistics include property loading, path reading and layer
    // building.
    long bootstrapStartTimeMs = System.currentTimeMillis();
    FleetModuleFinderLogger moduleFinderLogger = new StdoutModuleFinderLogger();
    // Runs before everything else, so entries from the property files are already system
    // properties when the following steps run.
    loadSystemProperties();
    FleetDistributionLayout distributionLayout = FleetDistributionLayout.create();
    Path bootstrapDirectory = distributionLayout.bootstrapDirectory();
    // These reads sit outside the try block below, so a missing list throws out of main as a
    // RuntimeException without the exit-code handling there.
    List<ModuleInfo> dockApiModulePath = readModulePathFromFile(bootstrapDirectory.resolve("fleet.dock.api.module.path.txt"), distributionLayout.bundledCodeCacheDirectory());
    List<ModuleInfo> dockImplModulePath = readModulePathFromFile(bootstrapDirectory.resolve("fleet.dock.impl.module.path.txt"), distributionLayout.bundledCodeCacheDirectory());
    configureJna(distributionLayout);
    configureJni(distributionLayout);
    DockKind dockKind = getDockKind(args);

    ModuleLayer apiModuleLayer;
    ModuleLayer implModuleLayer;
    try {
      // The Server API layer holds only the dock API modules, and the implementation layer takes
      // it as its only parent, so implementation modules can read API modules.
      if ("Server".equals(dockKind.type())) {
        apiModuleLayer = ModuleLayers.moduleLayer(Collections.emptyList(), dockApiModulePath, moduleFinderLogger);
        implModuleLayer = ModuleLayers.moduleLayer(Collections.singletonList(apiModuleLayer), dockImplModulePath, moduleFinderLogger);
        // Opening and exporting can only happen once the layer exists; it uses the lines of
        // exports.txt.
        JavaModules.openAndExportModules(implModuleLayer, Files.readAllLines(bootstrapDirectory.resolve("exports.txt"), UTF_8));
        // Built on the API layer, so layers the dock loads later through it resolve against the
        // same API modules.
        DockModuleLayersStorage dockModuleLayersStorage = new DockModuleLayersStorage(apiModuleLayer, moduleFinderLogger);

        runDock(apiModuleLayer, implModuleLayer, dockKind, bootstrapStartTimeMs, distributionLayout, dockModuleLayersStorage,args);
      }
      else if ("Desktop".equals(dockKind.type())) {
        // Desktop differs in its module lists: the API layer also holds the window-management API
        // modules, and the implementation layer adds the desktop modules.
        apiModuleLayer = buildDesktopApiModuleLayer(bootstrapDirectory, distributionLayout, dockApiModulePath, moduleFinderLogger);
        implModuleLayer = buildDesktopModuleLayer(bootstrapDirectory, distributionLayout, dockImplModulePath, apiModuleLayer, moduleFinderLogger);
        JavaModules.openAndExportModules(implModuleLayer, Files.readAllLines(bootstrapDirectory.resolve("desktopExports.txt"), UTF_8));
        DockModuleLayersStorage dockModuleLayersStorage = new DockModuleLayersStorage(apiModuleLayer, moduleFinderLogger);

        runDock(apiModuleLayer, implModuleLayer, dockKind, bootstrapStartTimeMs, distributionLayout, dockModuleLayersStorage, args);
      }
      else {
        System.err.println("Unsupported dock kind: " + dockKind);
      }
    }
    catch(Throwable t) {
      new Throwable("Failed to run Fleet Dock", t).printStackTrace();
      System.exit(1);
    }
  }

  private static ModuleLayer buildDesktopModuleLayer(
    Path bootstrapDirectory,
    FleetDistributionLayout distributionLayout,
    List<ModuleInfo> dockImplModulePath,
    ModuleLayer apiModuleLayer,
    FleetModuleFinderLogger moduleFinderLogger
  ) {
    List<ModuleInfo> dockDesktopModulePath = readModulePathFromFile(bootstrapDirectory.resolve("fleet.dock.desktop.module.path.txt"), distributionLayout.bundledCodeCacheDirectory());
    List<ModuleInfo> desktopLayerModulePath = new ArrayList<>(dockDesktopModulePath);
    desktopLayerModulePath.addAll(dockImplModulePath);
    // The desktop modules come first in the combined list, followed by the dock implementation
    // modules; the layer's only parent is the API layer.
    ModuleLayer desktopModuleLayer = ModuleLayers.moduleLayer(Collections.singletonList(apiModuleLayer), desktopLayerModulePath, moduleFinderLogger);
    return desktopModuleLayer;
  }

  private static ModuleLayer buildDesktopApiModuleLayer(
    Path bootstrapDirectory,
    FleetDistributionLayout distributionLayout,
    List<ModuleInfo> dockApiModulePath,
    FleetModuleFinderLogger moduleFinderLogger
  ) {
    List<ModuleInfo> windowManagementApiModulePath = readModulePathFromFile(bootstrapDirectory.resolve("fleet.elnovia.windowManagement.api.module.path.txt"), distributionLayout.bundledCodeCacheDirectory());
    // Dock API modules come first, then window-management API modules; the resulting layer has no
    // parent layers.
    List<ModuleInfo> apiLayerModulePath = new ArrayList<>(dockApiModulePath);
    apiLayerModulePath.addAll(windowManagementApiModulePath);
    return ModuleLayers.moduleLayer(Collections.emptyList(), apiLayerModulePath, moduleFinderLogger);
  }

  @NotNull
  private static DockKind getDockKind(String[] args) {
    // Any argument equal to --workspaceOnly selects Server; everything else, including no
    // arguments at all, selects Desktop.
    return Arrays.stream(args).anyMatch("--workspaceOnly"::equals)
                     ? new DockKind("Server")
                     : new DockKind("Desktop");
  }

  private static void configureJna(FleetDistributionLayout distributionLayout) {
    Path jnaLibraryFile = distributionLayout.jnaLibraryFile();
    // Set only when the layout names a JNA library file. These JNA properties make it skip the
    // system path, the classpath and unpacking, and load its native library from that file's
    // directory.
    if (jnaLibraryFile != null) {
      System.setProperty("jna.nosys", "true");
      System.setProperty("jna.noclasspath", "true");
      System.setProperty("jna.nounpack", "true");
      System.setProperty("jna.boot.library.path", jnaLibraryFile.getParent().toString());
    }
  }

  private static void configureJni(FleetDistributionLayout distributionLayout) {
    // Publishes the layout's libraries directory under jni.library.path before any dock code runs.
    System.setProperty("jni.library.path", distributionLayout.librariesDirectory().toString());
  }

  @NotNull
  private static Dock findDock(DockKind dockKind, ModuleLayer implModuleLayer) {
    // The loader searches the implementation layer and its parent layers; this module's uses
    // clause permits the lookup.
    ServiceLoader<Dock> docks = ServiceLoader.load(implModuleLayer, Dock.class);
    for (Dock dock : docks) {
      // The first provider whose kind equals the requested one wins.
      if (dockKind.equals(dock.getDockKind())) {
        return dock;
      }
    }
    // Reached when no provider matches; the message appends the loader's string form.
    throw new RuntimeException("Dock with kind: " + dockKind + " not found among `" + docks);
  }

  private static void runDock(
    ModuleLayer apiModuleLayer,
    ModuleLayer implModuleLayer,
    DockKind dockKind,
    Long bootstrapStartTimeMs,
    FleetDistributionLayout distributionLayout,
    DockModuleLayersStorage dockModuleLayersStorage,
    String[] args
  ) {
    Dock dock = findDock(dockKind, implModuleLayer);
    // JVM start time in epoch milliseconds, from the runtime management bean.
    long jvmStartTimeMs = ManagementFactory.getRuntimeMXBean().getStartTime();
    // Taken after the provider lookup, so the bootstrap span covers service loading as well.
    long bootstrapEndTimeMs = System.currentTimeMillis();
    // Falls back to SNAPSHOT when fleet.dock.version is unset, whether it would come from the
    // command line or from a loaded properties file.
    String dockVersion = System.getProperty("fleet.dock.version", "SNAPSHOT");
    dock.main(apiModuleLayer, dockVersion, distributionLayout, new DockStartupStatistics(jvmStartTimeMs, bootstrapStartTimeMs, bootstrapEndTimeMs), dockModuleLayersStorage,args);
  }

  // Writes module-finder warnings to standard output and errors as stack traces to standard error;
  // a message supplier is evaluated only when its message is logged.
  private static class StdoutModuleFinderLogger implements FleetModuleFinderLogger {
    @Override
    public void warn(@NotNull Supplier<String> message) {
      System.out.println(message.get());
    }

    @Override
    public void error(Throwable t, @NotNull Supplier<String> message) {
      // Wraps the given cause so its trace prints beneath the message.
      new Throwable(message.get(), t).printStackTrace();
    }
  }

  // Reads a list whose lines alternate between a module file path and that module's serialized
  // descriptor or the literal null. Relative paths resolve against the bundled code cache
  // directory, and an IOException is rethrown as a RuntimeException.
  private static List<ModuleInfo> readModulePathFromFile(Path file, Path bundledCodeCacheDirectory) {
    try {
      List<String> lines = Files.readAllLines(file, UTF_8);
      int size = lines.size();
      // The line count halved and rounded up, e.g. 5 lines give 3; it is only a starting size.
      int resultCapacity = size / 2 + (size % 2 == 0 ? 0 : 1);
      List<ModuleInfo> result = new ArrayList<>(resultCapacity);
      for (int i = 0; i < size; i += 2) {
        // An unpaired final line is skipped: with 5 lines, indexes 0-1 and 2-3 are read and index
        // 4 is ignored, yielding 2 entries.
        if (i < size - 1) {
          Path moduleFile = Path.of(lines.get(i));
          // Absolute paths are kept; a relative one such as lib/x.jar becomes
          // bundledCodeCacheDirectory/lib/x.jar.
          moduleFile = moduleFile.isAbsolute() ? moduleFile : bundledCodeCacheDirectory.resolve(moduleFile);
          String moduleDescriptor = lines.get(i + 1);
          // The literal string null means no descriptor is stored, so only the path is recorded;
          // any other text is deserialized into a descriptor.
          if ("null".equals(moduleDescriptor)) {
            result.add(new ModuleInfo.Path(moduleFile.toString()));
          }
          else {
            result.add(new ModuleInfo.WithDescriptor(ModuleLayers.deserializeModuleDescriptor(moduleDescriptor), moduleFile.toString()));
          }
        }
      }
      return result;
    }
    catch(IOException e) {
      throw new RuntimeException(e);
    }
  }

  private static void loadSystemProperties() {
    Properties properties = System.getProperties();
    // Set before the files are read, so the property files can override these macOS defaults.
    if (Os.INSTANCE.isMac()) {
      properties.setProperty("skiko.renderApi", "METAL");
      properties.setProperty("apple.awt.captureNextAppWinKey", "false");
    }

    Path userHome = UserHome.getUserHome();
    // Files are read in list order and each entry overwrites an existing one, so a key in the file
    // named by fleet.properties.file beats the config-directory copy, which beats the
    // home-directory copy.
    List<Path> files = new ArrayList<>();
    files.add(userHome.resolve("fleet.properties"));
    files.add(FleetBootstrap.defaultConfigDirectoryPath(userHome).resolve("fleet.properties"));
    String fromProperty = FleetBootstrapProperties.fleetProperty("fleet.properties.file");
    if (fromProperty != null) {
      files.add(Path.of(fromProperty).normalize());
    }

    // Copies only string entries from the loaded files into the system properties
    Properties loader = new Properties() {
      @Override
      public synchronized Object put(Object key, Object value) {
        // Properties.load stores each entry through put, so entries go straight into the system
        // properties and the loader itself stays empty; returning null reports no previous value.
        if (key instanceof String && value instanceof String) {
          properties.setProperty((String) key, (String) value);
        }
        return null;
      }
    };

    for(Path file : files) {
      // A missing or access-denied file is skipped silently; any other failure prints the path and
      // trace, and the remaining files are still read.
      try (Reader reader = new BufferedReader(new InputStreamReader(Files.newInputStream(file), StandardCharsets.UTF_8))) {
        loader.load(reader);
      }
      catch(NoSuchFileException|AccessDeniedException ignored) { }
      catch(Throwable t) {
        System.out.println("Couldn't read `" + file + "`");
        t.printStackTrace();
      }
    }
  }

  /** Returns a directory where application/user configuration and settings files can be stored according to OS standards and best practices. */
  public static Path defaultConfigDirectoryPath(@NotNull Path userHome) {
    // With APPDATA and XDG_CONFIG_HOME unset, macOS gives home/Library/Application
    // Support/JetBrains/Fleet, Windows gives home/AppData/Roaming/JetBrains/Fleet and Linux gives
    // home/.config/JetBrains/Fleet; the empty sub-directory arguments leave each path unchanged.
    return FleetBootstrap.platformPath(userHome, "Application Support", "APPDATA", "", "XDG_CONFIG_HOME", ".config", "");
  }

  // Picks the per-OS location from the given pieces and returns it absolute and normalized; an
  // Unknown OS type throws, and the default branch covers any other enum constant.
  public static Path platformPath(@NotNull Path userHome, @NotNull String macDir, @NotNull String winVar, @NotNull String winSub, @NotNull String xdgVar, @NotNull String xdgDfl, @NotNull String xdgSub) {
    Path path;
    Os os = Os.INSTANCE;
    switch(os.getType()) {
      case MacOS:
        path = macPlatformPath(userHome, macDir);
        break;
      case Windows:
        path = windowsPlatformPath(userHome, winVar, winSub);
      break;
      case Linux:
        path = linuxPlatformPath(userHome, xdgVar, xdgDfl, xdgSub);
      break;
      case Unknown:
        throw new RuntimeException("Unknown OS");
      default:
        throw new IncompatibleClassChangeError();
    }
    Path resolved = path;
    return resolved.toAbsolutePath().normalize();
  }

  private static Path macPlatformPath(Path userHome, String macDir) {
    return userHome.resolve("Library").resolve(macDir).resolve("JetBrains").resolve("Fleet");
  }

  private static Path windowsPlatformPath(Path userHome, String winVar, String winSub) {
    String appDataFromEnv = System.getenv(winVar);
    Path appData;
    // A variable that is set but blank counts as unset.
    if (appDataFromEnv != null && !appDataFromEnv.trim().isEmpty())
      appData = Path.of(appDataFromEnv);
    else {
      // Without the variable, a name starting with LOCAL, such as LOCALAPPDATA, maps to
      // AppData/Local, and anything else, such as APPDATA, maps to AppData/Roaming.
      String appDataSubDir = winVar.startsWith("LOCAL") ? "Local" : "Roaming";
      appData = userHome.resolve("AppData").resolve(appDataSubDir);
    }
    return appData.resolve("JetBrains").resolve("Fleet").resolve(winSub);
  }

  private static Path linuxPlatformPath(Path userHome, String xdgVar, String xdgDfl, String xdgSub) {
    String appDataFromEnv = System.getenv(xdgVar);
    // Same blank-as-unset rule as on Windows; the fallback is xdgDfl under the home directory.
    Path appData = appDataFromEnv != null && !appDataFromEnv.trim().isEmpty() ? Path.of(appDataFromEnv) : userHome.resolve(xdgDfl);
    // The single string JetBrains/Fleet resolves as two path segments.
    return appData.resolve("JetBrains/Fleet").resolve(xdgSub);
  }
}
