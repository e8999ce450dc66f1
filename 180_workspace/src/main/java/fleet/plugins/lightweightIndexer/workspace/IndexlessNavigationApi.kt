/*
 * Serves navigation requests without a full index: only go-to-definition does any work, by fuzzy
 * resolution against the symbol index stored for the file's workspace root. findDefinition finds
 * the workspace root for the file and fetches the SymbolIndexEntity attached to it. It then builds
 * a FuzzyResolveProvider over the Java, Kotlin and Python local resolvers and turns each resolved
 * location into a SymbolDefinition. Type definitions, usages and references return empty results
 * or null.
 */
package fleet.plugins.lightweightIndexer.workspace

import ai.grazie.code.features.java.resolve.JavaLocalResolveProvider
import ai.grazie.code.features.kotlin.resolve.KotlinLocalResolveProvider
import ai.grazie.code.features.python.resolve.PythonLocalResolveProvider
import ai.grazie.code.features.resolve.FuzzyResolveProvider
import ai.grazie.code.features.resolve.MutableSymbolIndex

import com.jetbrains.rhizomedb.entity

import fleet.api.FileDescriptor
import fleet.api.HostId
import fleet.api.LocationInFile
import fleet.api.SourcePosition
import fleet.common.document.DocumentEntity
import fleet.common.fs.findWorkspaceRootEntity
import fleet.common.util.getFileAddress
import fleet.protocol.code.navigation.FindUsagesResult
import fleet.protocol.code.navigation.NavigationApi
import fleet.protocol.code.navigation.NavigationReference
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.rpc.core.RpcFlow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.take

class IndexlessNavigationApi : NavigationApi {

  private fun fuzzyResolveProvider(
    symbolIndex: MutableSymbolIndex,
    hostId: HostId
  ): FuzzyResolveProvider<FileDescriptor, DocumentEntity> {
    // A new provider is built for each request; the host id lets the serialization rebuild
    // descriptors on the workspace root's host.
    return FuzzyResolveProvider(
      symbolIndex,
      listOf(
        JavaLocalResolveProvider(FleetLanguageProvider, FleetDocumentProvider),
        KotlinLocalResolveProvider(FleetLanguageProvider, FleetDocumentProvider),
        PythonLocalResolveProvider(FleetLanguageProvider, FleetDocumentProvider),
      ),
      FleetLanguageProvider,
      FleetDocumentProvider,
      FleetFileSystemSerialization(hostId)
    )
  }

  override suspend fun findDefinition(origin: SourcePosition): Flow<SymbolDefinition> {
    // Each missing step (no file address, no workspace root, or no symbol index for that root)
    // ends in an empty flow rather than an error.
    val fileAddress = (origin.file as LocationInFile).getFileAddress() ?: return emptyFlow()
    val workspaceRootEntity = findWorkspaceRootEntity(fileAddress) ?: return emptyFlow()
    val symbolIndex = entity(SymbolIndexEntity.workspaceRootAttr, workspaceRootEntity)?.symbolIndex ?: return emptyFlow()
    val definitions = fuzzyResolveProvider(symbolIndex, workspaceRootEntity.dirAddress.hostId)
      .resolve(origin.file, origin.offset)
      .map {
        // The library returns paths of its own type, so they are cast to FileDescriptor, the path
        // type the providers were built with.
        val sourcePosition = SourcePosition(it.path as FileDescriptor, it.offset)
        SymbolDefinition(sourcePosition)
      }.take(MAX_ENTRIES)

    return definitions
  }

  override suspend fun findTypeDefinition(origin: SourcePosition): Flow<SymbolDefinition> {
    return emptyFlow()
  }

  override suspend fun findUsages(origin: SourcePosition, scope: NavigationApi.Scope): FindUsagesResult {
    return FindUsagesResult(
      emptyList(),
      emptyMap(),
      RpcFlow.empty(),
    )
  }

  override suspend fun findReference(origin: SourcePosition): NavigationReference? {
    return null
  }

  companion object {
    /**
     * Caps the definitions emitted per findDefinition call; take cancels the upstream resolve flow
     * once this many have been emitted.
     */
    private const val MAX_ENTRIES: Int = 100
  }
}
