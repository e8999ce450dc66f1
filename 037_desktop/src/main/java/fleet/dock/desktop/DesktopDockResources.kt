/*
 * Resolves where the desktop dock finds its app icon, its Skiko native libraries and its fonts,
 * using either a distribution directory or source-tree locations. Each path is computed once, on
 * first access.
 */
package fleet.dock.desktop

import fleet.dock.bootstrap.FleetBootstrapProperties
import fleet.preferences.FleetFromSourcesPaths
import java.nio.file.Path

class DesktopDockResources(private val distributionPath: Path?) {

  init {
    // Needs either a distribution path or a run from sources.
    require(distributionPath != null || FleetFromSourcesPaths.isRunningFromSources())
  }

  internal val prodAppIconFile: Path by lazy { distributionPath!!.resolve("icons").resolve("appicon.png") }

  internal val skikoLibraryDirectory: Path by lazy {
    val propertyKey = "skiko.library.path"
    // When set, this property takes precedence over both other locations.
    val overrideLibPath = FleetBootstrapProperties.fleetProperty(propertyKey)
    if (overrideLibPath != null) {
      Path.of(overrideLibPath).toAbsolutePath().normalize()
    }
    else if (FleetFromSourcesPaths.isRunningFromSources()) {
      FleetFromSourcesPaths.skikoLibraryDirectory
    }
    else {
      distributionPath!!.resolve("libs")
    }
  }

  val fonts: DesktopDockFonts by lazy {
    val fontsDirectory = if (FleetFromSourcesPaths.isRunningFromSources()) {
      FleetFromSourcesPaths.fontsDirectory
    }
    else {
      distributionPath!!.resolve("fonts")
    }
    DesktopDockFonts(fontsDirectory!!)
  }
}
