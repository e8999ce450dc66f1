/*
 * Queries a value derived from the document file and, for each file address the query collects,
 * runs a durable block built from the worker entity and that address.
 */
package fleet.common.document

import fleet.kernel.rete.collect
import fleet.kernel.rete.query
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope

internal class DocumentFileWorkersRunDocumentWorkersClosure2x1x3(
  private val documentFile: DocumentFileEntity,
  private val entity: DocumentFileWorkerEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    query(DocumentFileWorkersRunDocumentWorkersClosure2x1x3x1(documentFile))
      .collect { fileAddress -> durable(DocumentFileWorkersRunDocumentWorkersClosure2x1x3x2x1(entity, fileAddress)) }
  }
}
