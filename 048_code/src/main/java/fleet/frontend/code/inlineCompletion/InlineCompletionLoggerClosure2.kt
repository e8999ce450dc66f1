/*
 * Supplies the inline completion logger, keyed to the InlineCompletionEntity class.
 */
package fleet.frontend.code.inlineCompletion

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object InlineCompletionLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger =
    KLoggers.logger(InlineCompletionEntity::class)
}
