/*
 * Function object that returns the KLogger for AiCompletionGrazieTaskProvider, asking KLoggers for
 * it on every call.
 */
package fleet.aiCompletion.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object AiCompletionGrazieTaskProviderLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(AiCompletionGrazieTaskProvider::class)
  }
}
