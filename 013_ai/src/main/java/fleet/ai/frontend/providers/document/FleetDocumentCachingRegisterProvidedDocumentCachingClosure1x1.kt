package fleet.ai.frontend.providers.document

import fleet.kernel.rete.collect
import fleet.kernel.rete.query

import kotlinx.coroutines.CoroutineScope

// Runs the handler for every match of the query built for the given cache entity.
internal class FleetDocumentCachingRegisterProvidedDocumentCachingClosure1x1 : suspend (CoroutineScope, DocumentCacheEntity) -> Unit {
  /**
   * The same entity is passed to both the query and the handler, so each match is handled against
   * the entity that produced it.
   */
  override suspend fun invoke(scope: CoroutineScope, documentCacheEntity: DocumentCacheEntity) {
    query(FleetDocumentCachingRegisterProvidedDocumentCachingClosure1x1x1(documentCacheEntity))
      .collect(FleetDocumentCachingRegisterProvidedDocumentCachingClosure1x1x2(documentCacheEntity))
  }
}
