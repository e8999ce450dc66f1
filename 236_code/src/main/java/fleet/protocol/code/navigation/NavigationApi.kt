/*
 * Declares a remote navigation service with four lookups at a source position: definitions, type
 * definitions, usages within a chosen scope, and a reference. The two definition lookups return a
 * nullable stream. The companion turns the generated descriptor object into the ApiKey for this
 * interface.
 */
package fleet.protocol.code.navigation

import fleet.api.SourcePosition
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.Rpc
import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

@Rpc
interface NavigationApi : CodeInsightApi {
  /**
   * Finds all definitions for the symbol at [origin].
   */
  suspend fun findDefinition(origin: SourcePosition): Flow<SymbolDefinition>?

  /**
   * Finds all type definitions for the symbol at [origin].
   */
  suspend fun findTypeDefinition(origin: SourcePosition): Flow<SymbolDefinition>?

  suspend fun findUsages(origin: SourcePosition, scope: Scope): FindUsagesResult

  suspend fun findReference(origin: SourcePosition): NavigationReference?

  companion object : ApiKey<NavigationApi> by ApiKey.build(
    NavigationApiRemoteApiDescriptorImpl as RemoteApiDescriptor<NavigationApi>?
    ?: error("Couldn't get remoteApiDescriptor for ${NavigationApi::class}, enable RPC plugin"),
    Unit.serializer())

  /**
   * Serializable because findUsages sends the scope as an argument, and the descriptor decodes it
   * with this enum's serializer.
   */
  @Serializable
  enum class Scope {
    Everything,
    AllProject,
    ProjectFiles
  }
}
