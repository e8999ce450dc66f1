/*
 * Supplies a logger whose name comes from the source location of an empty lambda.
 */
package fleet.mercury.workspace.gradle

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

internal object GradleBuildScriptClasspathLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(loggerNameFromSource { })
}
