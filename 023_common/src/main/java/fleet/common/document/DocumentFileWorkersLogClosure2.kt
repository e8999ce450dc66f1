/*
 * Supplier of a logger named after the DocumentFileWorkerEntity class, obtained on each call.
 */
package fleet.common.document

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object DocumentFileWorkersLogClosure2 : () -> KLogger {
  override fun invoke(): KLogger {
    return KLoggers.logger(DocumentFileWorkerEntity::class)
  }
}
