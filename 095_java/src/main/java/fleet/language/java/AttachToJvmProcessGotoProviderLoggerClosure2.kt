/*
 * Lazily supplies the KLogger behind the attach worker's companion logger.
 */
package fleet.language.java

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object AttachToJvmProcessGotoProviderLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger()
}
