/*
 * Supplies the logger named after EvaluateExpressionPopupEntity, and each call goes through
 * KLoggers.logger.
 */
package fleet.frontend.debug

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object EvaluateExpressionViewLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(EvaluateExpressionPopupEntity::class)
}
