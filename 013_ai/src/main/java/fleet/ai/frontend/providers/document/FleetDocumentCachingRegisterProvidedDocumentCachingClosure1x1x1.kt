/*
 * Returns the cache entity's current last access time each time it is called.
 */
package fleet.ai.frontend.providers.document

import kotlin.time.TimeMark

internal class FleetDocumentCachingRegisterProvidedDocumentCachingClosure1x1x1(private val documentCacheEntity: DocumentCacheEntity) : () -> TimeMark {
  override fun invoke(): TimeMark = documentCacheEntity.lastAccessTime
}
