/*
 * Client stub for TypeHierarchyApi that forwards each call, by method name and argument array, to
 * a supplied suspend handler.
 */
package fleet.protocol.code.navigation

import fleet.api.SourcePosition

import kotlinx.coroutines.flow.Flow

class TypeHierarchyApiClientStub(val invocationHandler: suspend (kotlin.String, kotlin.Array<kotlin.Any?>) -> Any?) : TypeHierarchyApi {
  override suspend fun getSuperSymbols(elementPosition: SourcePosition): Flow<SymbolDefinition> {
    // Only Flow itself is checked by this cast; a wrong element type surfaces when collected.
    return invocationHandler("getSuperSymbols", arrayOf<kotlin.Any?>(elementPosition)) as Flow<SymbolDefinition>
  }

  override suspend fun getSubSymbols(elementPosition: SourcePosition): FindSymbolDefinitionResult? {
    return invocationHandler("getSubSymbols", arrayOf<kotlin.Any?>(elementPosition)) as FindSymbolDefinitionResult?
  }
}
