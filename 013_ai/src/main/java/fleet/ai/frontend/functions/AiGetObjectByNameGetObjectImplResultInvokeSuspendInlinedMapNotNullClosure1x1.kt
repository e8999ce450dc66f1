/*
 * Adapts an untyped upstream flow into a flow of text and file pairs, delegating each item to
 * AiGetObjectByNameMapNotNullCollector with the shared document service and entity type reference.
 */
package fleet.ai.frontend.functions

import fleet.common.DocumentService

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class AiGetObjectByNameGetObjectImplResultInvokeSuspendInlinedMapNotNullClosure1x1(
  private val upstream: Flow<*>,
  private val documentService: DocumentService,
  private val typeOfFindingObject: AtomicReference<EntityType?>,
): Flow<Pair<String, String>> {
  /**
   * Every collect call re-collects upstream, and items the inner collector skips are never
   * emitted.
   */
  override suspend fun collect(collector: FlowCollector<Pair<String, String>>) {
    upstream.collect(AiGetObjectByNameMapNotNullCollector(collector, documentService, typeOfFindingObject))
  }
}
