/*
 * Creates a KLogger whose name is derived from this source location by loggerNameFromSource.
 */
package fleet.mercury.workspace.xcode

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.logging.loggerNameFromSource

private object XcodeFileWatcherLoggerSource : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(loggerNameFromSource {})
  }
}
