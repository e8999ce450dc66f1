/*
 * Loads a native macOS update library, exposes its update check, and decides whether dock
 * auto-update should run. The lazy instance loads the library on first access and calls the native
 * init before returning the object. On any system other than macOS it yields null. isEnabled does
 * not depend on that loading: it checks its conditions in a fixed order, and the first one that
 * matches decides.
 */
package fleet.dock.desktop

import fleet.dock.bootstrap.FleetDistributionLayout
import fleet.dock.impl.getInstalledViaToolboxPath
import fleet.preferences.FleetFromSourcesPaths
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.os.Os
import java.nio.file.Files

class SparkleApi private constructor() {
    companion object {
        val log: KLogger = KLoggers.logger(SparkleApi::class)

        /**
         * The library is loaded from the directory named by the jni.library.path system property.
         * If System.load or init throws, the exception leaves this lazy initialization.
         */
        val instance: SparkleApi? by lazy {
            val jniLibraryPath = System.getProperty("jni.library.path")
            when (Os.type) {
                Os.Type.MacOS -> {
                    val libraryFileName = "libsparkle_fleet.dylib"
                    System.load("$jniLibraryPath/$libraryFileName")
                    SparkleApi().apply {
                        init()
                    }
                }
                else -> null
            }
        }

        val isSupported: Boolean
            get() = Os.isMac

        /**
         * Order matters: running from sources or a Toolbox install disables updates even when
         * fleet.sparkle.enabled is set. Only the exact string "true" enables them.
         */
        fun isEnabled(layout: FleetDistributionLayout) =   when {
            FleetFromSourcesPaths.isRunningFromSources() -> {
                if (log.isDebugEnabled) {
                    log.debug("Dock auto-update disabled: Fleet is running from sources")
                }
                false
            }

            isInstalledViaToolbox(layout) -> {
                if (log.isDebugEnabled) {
                    log.debug("Dock auto-update disabled: Fleet was installed via Toolbox")
                }
                false
            }

            System.getProperty("fleet.sparkle.enabled") == "true" -> {
                if (log.isDebugEnabled) {
                    log.debug("Dock auto-update enabled: System property `fleet.sparkle.enabled=true`")
                }
                true
            }

            else -> {
                if (log.isDebugEnabled) {
                    log.debug("Dock auto-update disabled: System property `fleet.sparkle.enabled` is missing or `false`")
                }
                false
            }
        }

        /**
         * A layout counts as a Toolbox install only when a path is returned and something exists
         * at it.
         */
        private fun isInstalledViaToolbox(layout: FleetDistributionLayout): Boolean {
            val path = getInstalledViaToolboxPath(layout)
            return path != null && Files.exists(path)
        }
    }

    internal external fun init()

    external fun checkForUpdates()
}
