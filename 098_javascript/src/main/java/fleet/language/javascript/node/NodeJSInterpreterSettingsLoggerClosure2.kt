/*
 * Supplies a KLogger on demand, named by what loggerNameFromSource derives from an empty lambda.
 */
package fleet.language.javascript.node

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object NodeJSInterpreterSettingsLoggerClosure2 : (() -> KLogger) {
  override fun invoke(): KLogger = KLoggers.logger(loggerNameFromSource {})
}
