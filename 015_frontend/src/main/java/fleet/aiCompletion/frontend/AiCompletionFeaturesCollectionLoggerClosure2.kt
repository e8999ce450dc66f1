/*
 * Supplies the logger for AiCompletionFeaturesCollection, asking KLoggers for it again on every
 * invocation.
 */
package fleet.aiCompletion.frontend

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object AiCompletionFeaturesCollectionLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(AiCompletionFeaturesCollection::class)
}
