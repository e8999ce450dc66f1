package fleet.plugins.smartMode.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * The logger of the backend plugin installer, named after its file.
 */
internal object BackendPluginInstallerLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger("fleet.plugins.smartMode.workspace.BackendPluginInstallerKt")
}
