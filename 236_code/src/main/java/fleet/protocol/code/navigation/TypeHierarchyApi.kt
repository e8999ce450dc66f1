/*
 * Declares an RPC code-insight service that walks a type hierarchy from a source position,
 * registered under an API key built from its remote descriptor.
 */
package fleet.protocol.code.navigation

import fleet.api.SourcePosition
import fleet.api.codeinsight.CodeInsightApi
import fleet.api.topology.ApiKey
import fleet.rpc.Rpc
import fleet.rpc.remoteApiDescriptor

import kotlinx.coroutines.flow.Flow
import kotlinx.serialization.builtins.serializer

@Rpc
interface TypeHierarchyApi : CodeInsightApi {
  /**
   * Supertypes arrive as a stream.
   */
  suspend fun getSuperSymbols(elementPosition: SourcePosition): Flow<SymbolDefinition>

  /**
   * Subtypes come back as one nullable result.
   */
  suspend fun getSubSymbols(elementPosition: SourcePosition): FindSymbolDefinitionResult?

  companion object : ApiKey<TypeHierarchyApi> by ApiKey.build(remoteApiDescriptor<TypeHierarchyApi>(), Unit.serializer())
}
