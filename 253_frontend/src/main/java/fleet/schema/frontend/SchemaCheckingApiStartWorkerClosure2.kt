/*
 * Logs at debug level that a document's schema worker stopped, whatever throwable it receives.
 */
package fleet.schema.frontend

import fleet.util.UID

internal class SchemaCheckingApiStartWorkerClosure2(private val documentId: UID) : (Throwable?) -> Unit {
  override fun invoke(it: Throwable?): Unit =
    SchemaCheckingApi.logger.debug { "Schema worker for document $documentId stopped" }
}
