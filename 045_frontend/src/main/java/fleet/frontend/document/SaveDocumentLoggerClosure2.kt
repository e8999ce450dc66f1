/*
 * Builds SaveDocument.kt's lazy logger, named after the DocumentSavingQueue class.
 */
package fleet.frontend.document

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers

internal object SaveDocumentLoggerClosure2 : () -> KLogger {
  override fun invoke(): KLogger = KLoggers.logger(DocumentSavingQueue::class)
}
