package fleet.ai.frontend.providers.document

import fleet.kernel.change

import kotlin.time.TimeMark

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Waits for the keep-alive timeout, then deletes the cache entry unless it was accessed meanwhile.
internal class FleetDocumentCachingRegisterProvidedDocumentCachingClosure1x1x2(
  private val documentCacheEntity: DocumentCacheEntity,
) : suspend (CoroutineScope, TimeMark) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, prevAccessTime: TimeMark) {
    val keepAliveTimeout = documentCacheEntity.keepAliveTimeout
    // The timeout is read once, before the wait; later changes apply only to the next wait.
    delay(keepAliveTimeout)
    change {
      // Any access during the delay sets a newer mark, so the entry survives and a fresh timeout
      // starts from that access.
      if (documentCacheEntity.lastAccessTime == prevAccessTime) {
        delete(documentCacheEntity)
      }
    }
  }
}
