/*
 * Client-side NavigationApi that forwards each call to one invocation handler as a method name
 * plus an argument array. It then casts whatever the handler returns to the declared result type.
 */
package fleet.protocol.code.navigation

import fleet.api.SourcePosition
import kotlinx.coroutines.flow.Flow

/**
 * The name strings passed to invocationHandler must match the ones the descriptor's getSignature
 * and call switch on, so renaming one here breaks dispatch.
 */
class NavigationApiClientStub(val invocationHandler: suspend (String, Array<out Any?>) -> Any?) : NavigationApi {
  override suspend fun findDefinition(origin: SourcePosition): Flow<SymbolDefinition>? {
    val args: Array<Any?> = arrayOf(origin)
    // Only the Flow type is checked at runtime. A non-Flow value fails here, but wrong element
    // types surface only when the flow is collected.
    @Suppress("UNCHECKED_CAST")
    return (invocationHandler("findDefinition", args)) as Flow<SymbolDefinition>?
  }

  override suspend fun findTypeDefinition(origin: SourcePosition): Flow<SymbolDefinition>? {
    val args: Array<Any?> = arrayOf(origin)
    @Suppress("UNCHECKED_CAST")
    return (invocationHandler("findTypeDefinition", args)) as Flow<SymbolDefinition>?
  }

  override suspend fun findUsages(origin: SourcePosition, scope: NavigationApi.Scope): FindUsagesResult {
    // Arguments go in declaration order, origin then scope, because the descriptor's call reads
    // them back by index 0 and 1.
    val args: Array<Any?> = arrayOf(origin,scope)
    // FindUsagesResult is non-null, so a null result from the handler fails at this cast.
    @Suppress("UNCHECKED_CAST")
    return (invocationHandler("findUsages", args)) as FindUsagesResult
  }

  override suspend fun findReference(origin: SourcePosition): NavigationReference? {
    val args: Array<Any?> = arrayOf(origin)
    @Suppress("UNCHECKED_CAST")
    return (invocationHandler("findReference", args)) as NavigationReference?
  }
}
