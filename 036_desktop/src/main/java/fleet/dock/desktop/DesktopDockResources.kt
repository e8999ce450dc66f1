/*
 * Finds the app icon, the Skiko native library directory and the fonts directory, either inside
 * the distribution path or in the from-sources layout. Each one is computed lazily.
 */
package fleet.dock.desktop

import fleet.dock.bootstrap.FleetBootstrapProperties
import fleet.preferences.FleetFromSourcesPaths
import java.nio.file.Path

class DesktopDockResources(private val distributionPath: Path?) {
  init {
    // Throws IllegalArgumentException unless there is a distribution path or the app is running
    // from sources.
    require(distributionPath != null || FleetFromSourcesPaths.isRunningFromSources())
  }

  internal val prodAppIconFile: Path by lazy { distributionPath!!.resolve("icons").resolve("fleet-appicon.png") }

  internal val skikoLibraryDirectory: Path by lazy {
    // The skiko.library.path property, made absolute and normalized, wins over both layouts.
    FleetBootstrapProperties.fleetProperty("skiko.library.path")?.let { Path.of(it).toAbsolutePath().normalize() }
    ?: if (FleetFromSourcesPaths.isRunningFromSources()) {
      FleetFromSourcesPaths.skikoLibraryDirectory
    } else {
      distributionPath!!.resolve("libs")
    }
  }

  val fonts: DesktopDockFonts by lazy {
    DesktopDockFonts(if (FleetFromSourcesPaths.isRunningFromSources()) {
      FleetFromSourcesPaths.fontsDirectory!!
    } else {
      distributionPath!!.resolve("fonts")
    })
  }
}
