/*
 * Turns each find-in-path item into at most one text and file pair for the downstream collector.
 * It resolves the match's file address, opens that text document through the document service, and
 * emits the result only when one is produced.
 */
package fleet.ai.frontend.functions

import fleet.common.DocumentService
import fleet.common.document.openTextDocument
import fleet.common.util.getFileAddress
import fleet.frontend.places.FindInPathItem

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.flow.FlowCollector

class AiGetObjectByNameMapNotNullCollector(
  private val collector: FlowCollector<Pair<String, String>>,
  private val documentService: DocumentService,
  private val typeOfFindingObject: AtomicReference<EntityType?>,
): FlowCollector<Any?> {
  override suspend fun emit(value: Any?) {
    // The cast assumes upstream emits only FindInPathItem values; anything else, including null,
    // throws ClassCastException.
    val findInPathItem = value as FindInPathItem
    // Items without a resolvable file address are skipped
    val fileAddress = findInPathItem.match.fileDescriptor.getFileAddress() ?: return
    // A new matching lambda is built per item, but all of them share the same typeOfFindingObject
    // reference.
    val matchingLambda = AiGetObjectByNameGetObjectImplResultMatchingLambda1x2x1(typeOfFindingObject)
    // A null result from openTextDocument drops the item without emitting anything.
    openTextDocument(documentService, fileAddress, AiGetObjectByNameGetObjectImplResultClosure1x2x1(
      fileAddress, findInPathItem, matchingLambda)
    )?.let {
      collector.emit(it)
    }
  }
}
