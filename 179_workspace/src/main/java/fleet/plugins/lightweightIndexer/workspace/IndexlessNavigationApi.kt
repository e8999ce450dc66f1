/*
 * Answers only definition lookups: findDefinition goes from the origin file to its workspace root,
 * takes the symbol index stored for that root, and runs a fuzzy resolver over Java, Kotlin and
 * Python local resolvers with the Fleet adapters. The other navigation requests return empty
 * results or null.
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

internal class IndexlessNavigationApi : NavigationApi {
  companion object {
    /**
     * Upper bound on the definitions one findDefinition flow emits.
     */
    private const val MAX_ENTRIES = 100
  }

  /**
   * A fresh resolver is built per call, so each request uses the symbol index and host of its own
   * workspace root.
   */
  private fun fuzzyResolveProvider(
    symbolIndex: MutableSymbolIndex,
    hostId: HostId,
  ): FuzzyResolveProvider<FileDescriptor, DocumentEntity> {
    return FuzzyResolveProvider(
      symbolIndex = symbolIndex,
      localResolveProviders = listOf(
        JavaLocalResolveProvider(FleetLanguageProvider, FleetDocumentProvider),
        KotlinLocalResolveProvider(FleetLanguageProvider, FleetDocumentProvider),
        PythonLocalResolveProvider(FleetLanguageProvider, FleetDocumentProvider),
      ),
      languageProvider = FleetLanguageProvider,
      documentProvider = FleetDocumentProvider,
      fileSystemProvider = FleetFileSystemSerialization(hostId),
    )
  }

  override suspend fun findDefinition(origin: SourcePosition): Flow<SymbolDefinition> {
    // Any missing link (no file address, no workspace root, or no index entity for that root) ends
    // the lookup with an empty flow instead of an error.
    val originFileAddress = origin.file.getFileAddress() ?: return emptyFlow()
    val workspaceRoot = findWorkspaceRootEntity(originFileAddress)
                          ?: return emptyFlow()
    val symbolIndex = entity(SymbolIndexEntity.WorkspaceRootAttr, workspaceRoot)
      ?.symbolIndex ?: return emptyFlow()

      // The host comes from the workspace root directory; FleetFileSystemSerialization binds every
      // path it parses to this host.
      val resolveProvider = fuzzyResolveProvider(symbolIndex,
                                                 workspaceRoot.dirAddress.hostId)
      val fuzzyResult = resolveProvider.resolve(
        origin.file, origin.offset)
      // take stops collecting at MAX_ENTRIES, so 250 fuzzy candidates yield only the first 100
      // converted definitions.
      return fuzzyResult.map { it.toSymbolDefinition() }.take(MAX_ENTRIES)
  }

  override suspend fun findTypeDefinition(origin: SourcePosition): Flow<SymbolDefinition> {
    return emptyFlow()
  }

  override suspend fun findUsages(origin: SourcePosition, scope: NavigationApi.Scope): FindUsagesResult {
    return FindUsagesResult(emptyList(), emptyMap(), RpcFlow.empty())
  }

  override suspend fun findReference(origin: SourcePosition): NavigationReference? {
    return null
  }
}
