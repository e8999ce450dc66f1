/*
 * Implements ArchiveService on the caller's side. Its entity members come from a
 * DetachedHostServiceEntity. extract packs its three arguments in declaration order, together with
 * the name "extract", into one call of invocationHandler. It then casts whatever the handler
 * returns to a Flow of ExtractResult.
 */
package fleet.common

import fleet.api.ArchiveApi

import fleet.common.topology.HostServiceEntity
import fleet.common.topology.DetachedHostServiceEntity

import fleet.api.ExtractResult
import fleet.api.ExtractionMode
import fleet.api.ProtocolPath
import kotlinx.coroutines.flow.Flow

public class ArchiveServiceClientStub(
  val invocationHandler: suspend (String, Array<Any?>) -> Any?,
) : ArchiveService, HostServiceEntity<ArchiveApi> by DetachedHostServiceEntity() {
  override suspend fun extract(
    source: ProtocolPath,
    targetDirectory: ProtocolPath,
    extractionMode: ExtractionMode,
  ): Flow<ExtractResult> = invocationHandler.invoke("extract", arrayOf(source, targetDirectory, extractionMode)) as Flow<ExtractResult>
}
