/*
 * Supplies a KLogger on each call, naming it through loggerNameFromSource applied to
 * emptyNameSource.
 */
package fleet.ai.frontend.api.cloud

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal val GrazieCloudClientLoggerClosure2: () -> KLogger = {
  KLoggers.logger(loggerNameFromSource(emptyNameSource))
}
