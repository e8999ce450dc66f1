/*
 * Bridges to a native update library through JNI. The companion loads the dylib and creates the
 * single instance lazily, only on macOS; other platforms get a null instance. isEnabled separately
 * decides whether Dock auto-update should run, based on the source-run state, a Toolbox marker
 * path from the coroutine context's DockPaths, and a system property.
 */
package fleet.frontend.ui.update

import fleet.dock.api.DockPaths
import fleet.dock.connectors.DockPathKeys
import fleet.preferences.FleetFromSourcesPaths
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.os.Os
import kotlin.coroutines.CoroutineContext
import kotlin.io.path.exists

class SparkleApi private constructor() {

  /**
   * Implemented natively, so it may only run after System.load, which the lazy block performs
   * before constructing.
   */
  private external fun init()

  init {
    init()
  }

  external fun checkForUpdates()

  companion object {
    val log: KLogger = KLoggers.logger(SparkleApi::class)

    // The native library is only shipped for macOS
    private val instanceDelegate = lazy {
      // Runs at most once, on first access to instance. The library is loaded from the directory
      // named by jni.library.path.
      val libPath = System.getProperty("jni.library.path")
      when (Os.type) {
        Os.Type.MacOS -> {
          val libraryFileName = "libsparkle_fleet.dylib"
          System.load("$libPath/$libraryFileName")
          SparkleApi()
        }

        else -> null
      }
    }
    val instance: SparkleApi? by instanceDelegate

    fun isSupported(): Boolean =
      Os.isMac

    fun isEnabled(coroutineContext: CoroutineContext): Boolean =
      when {
        // The checks run in order, so a source run or Toolbox install disables updates even when
        // the property is set. Only the exact string true enables them.
        FleetFromSourcesPaths.isRunningFromSources() -> {
          log.debug { "Dock auto-update disabled: Fleet is running from sources" }
          false
        }

        coroutineContext.isInstalledViaToolbox() -> {
          log.debug { "Dock auto-update disabled: Fleet was installed via Toolbox" }
          false
        }

        System.getProperty("fleet.sparkle.enabled") == "true" -> {
          log.debug { "Dock auto-update enabled: System property `fleet.sparkle.enabled=true`" }
          true
        }

        else -> {
          log.debug { "Dock auto-update disabled: System property `fleet.sparkle.enabled` is missing or `false`" }
          false
        }
      }

    private fun CoroutineContext.isInstalledViaToolbox(): Boolean {
      // Throws IllegalArgumentException when DockPaths is absent. Returns false when the key maps
      // to no path or the file does not exist.
      val dockPaths = requireNotNull(get(DockPaths)) { "'DockPaths' is missing from coroutine context" }
      return dockPaths.getPath(DockPathKeys.installedViaToolboxPath)?.exists() ?: false
    }
  }
}
