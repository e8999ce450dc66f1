package fleet.mercury.workspace

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

// Lazily creates the task launcher logger; the name is derived from the empty source lambda.
internal object MercuryTaskLauncherLoggerClosure2 : () -> KLogger {
  /**
   * Each call builds a new logger through KLoggers; the empty lambda only supplies the name
   * source.
   */
  override fun invoke(): KLogger = KLoggers.logger { }
}
