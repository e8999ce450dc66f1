/*
 * Keeps text documents open for a while by storing, per file address, a DocumentCacheEntity that
 * holds a DocumentRetainer, a keep-alive timeout and a last access time. Callers use
 * openTextDocumentKeepAlive, which reuses an existing entry and refreshes its access time, or else
 * opens the document and creates an entry inside a change. The registered worker launches a
 * closure for every cache entity it sees.
 */
package fleet.ai.frontend.providers.document

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.takeIfExists

import fleet.api.FileAddress
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainer
import fleet.frontend.navigation.openTextDocument
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach

import kotlin.time.Duration
import kotlin.time.TimeSource

internal fun ContributionScope.registerProvidedDocumentCaching() {
  worker {
    val cacheCollector = each(DocumentCacheEntity)
    cacheCollector.launchOnEach(FleetDocumentCachingRegisterProvidedDocumentCachingClosure1x1())
  }
}

private suspend fun openTextDocumentKeepAliveOrNull(fileAddress: FileAddress, keepAliveTimeout: Duration): DocumentEntity? {
  // The first lookup runs outside any transaction and can miss an entry made concurrently, so
  // newCacheEntity checks again inside its own change before creating one.
  val cacheEntity = existingCacheEntity(fileAddress) ?: newCacheEntity(fileAddress, keepAliveTimeout)
  return cacheEntity?.retainer?.document
}

/**
 * Opens the document and keeps it alive for the given [keepAliveTimeout].
 * Retries until a document is available.
 */
internal suspend fun openTextDocumentKeepAlive(fileAddress: FileAddress, keepAliveTimeout: Duration): DocumentEntity {
  while (true) {
    // A null result, such as an entry deleted between lookup and refresh, loops back and tries
    // again with no limit or delay.
    return openTextDocumentKeepAliveOrNull(fileAddress, keepAliveTimeout) ?: continue
  }
}

// Refreshes the last access time of a still existing cache entry.
private fun ChangeScope.updateExisting(cacheEntity: DocumentCacheEntity): DocumentCacheEntity? =
  cacheEntity.takeIfExists()?.also {
    update(it) { builder ->
      builder[DocumentCacheEntity.LastAccessTime] = TimeSource.Monotonic.markNow()
    }
  }

private suspend fun existingCacheEntity(fileAddress: FileAddress): DocumentCacheEntity? {
  val entity = DocumentCacheEntity.FileAddress.entity(fileAddress) ?: return null
  return change {
    updateExisting(entity)
  }
}

private suspend fun newCacheEntity(fileAddress: FileAddress, keepAliveTimeout: Duration): DocumentCacheEntity? {
  return openTextDocument(fileAddress) { document ->
    change {
      DocumentCacheEntity.FileAddress.entity(fileAddress)?.let { updateExisting(it) }
        ?: run {
          // The retainer is only created when no entry exists, in the same change that stores it.
          val retainer = DocumentRetainer(document)
          new(DocumentCacheEntity) { builder ->
            builder[DocumentCacheEntity.FileAddress] = fileAddress
            builder[DocumentCacheEntity.Retainer] = retainer
            builder[DocumentCacheEntity.KeepAliveTimeout] = keepAliveTimeout
            builder[DocumentCacheEntity.LastAccessTime] = TimeSource.Monotonic.markNow()
          }
        }
    }
  }
}
