/*
 * Client-side type hierarchy service that forwards each call to a supplied handler as a method
 * name and argument array, then casts the handler's reply to the declared return type.
 */
package fleet.common.code.navigation

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import fleet.protocol.code.navigation.TypeHierarchyApi
import fleet.api.SourcePosition
import fleet.protocol.code.navigation.FindSymbolDefinitionResult
import fleet.protocol.code.navigation.SymbolDefinition

import kotlinx.coroutines.flow.Flow

public class TypeHierarchyServiceClientStub(
  public val invocationHandler: suspend (String, Array<Any?>) -> Any?
) : TypeHierarchyService, ServiceEntity<TypeHierarchyApi> by DetachedServiceEntity() {
    suspend override fun getSubSymbols(elementPosition: SourcePosition): FindSymbolDefinitionResult =
        invocationHandler("getSubSymbols", arrayOf(elementPosition)) as FindSymbolDefinitionResult

    suspend override fun getSuperSymbols(elementPosition: SourcePosition): Flow<SymbolDefinition> =
        invocationHandler("getSuperSymbols", arrayOf(elementPosition)) as Flow<SymbolDefinition>
}
