/*
 * Supplies a logger keyed to the ProjectRootWatcherEntity class rather than the worker's own
 * class.
 */
package fleet.plugins.smartMode.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object ProjectRootConfiguratorWorkerLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(ProjectRootWatcherEntity::class)
}
