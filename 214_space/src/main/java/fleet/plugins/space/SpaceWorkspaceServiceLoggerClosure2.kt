/*
 * Function object that returns the logger for the SpaceWorkspaceService class each time it is
 * invoked.
 */
package fleet.plugins.space

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

/**
 * Logger for [SpaceWorkspaceService].
 */
internal object SpaceWorkspaceServiceLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(SpaceWorkspaceService::class)
}
