/*
 * Client-side form of the navigation service. Each suspend call becomes a handler invocation that
 * carries the method name and an array of its arguments. Callers see a NavigationService, while
 * the handler decides how each call is actually carried out.
 */
package fleet.common.code.navigation

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import fleet.protocol.code.navigation.NavigationApi
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

// Forwards every call to the invocation handler as method name, arguments and continuation.
class NavigationServiceClientStub(val invocationHandler: Function3<kotlin.String, kotlin.Array<kotlin.Any?>, kotlin.coroutines.Continuation<kotlin.Any>, kotlin.Any> ) : NavigationService, ServiceEntity<NavigationApi> by DetachedServiceEntity() {
  /**
   * Whatever the handler returns becomes the result, or it may return the suspension marker and
   * resume the continuation later. The name string must match the one the descriptor's call
   * dispatches on.
   */
  override suspend fun findDefinition(origin: fleet.api.SourcePosition): kotlinx.coroutines.flow.Flow<fleet.protocol.code.navigation.SymbolDefinition> = suspendCoroutineUninterceptedOrReturn { continuation -> this.invocationHandler("findDefinition", arrayOf(origin), continuation as Continuation<kotlin.Any>) }
  override suspend fun findReference(origin: fleet.api.SourcePosition): fleet.protocol.code.navigation.NavigationReference? = suspendCoroutineUninterceptedOrReturn { continuation -> this.invocationHandler("findReference", arrayOf(origin), continuation as Continuation<kotlin.Any>) }
  override suspend fun findTypeDefinition(origin: fleet.api.SourcePosition): kotlinx.coroutines.flow.Flow<fleet.protocol.code.navigation.SymbolDefinition> = suspendCoroutineUninterceptedOrReturn { continuation -> this.invocationHandler("findTypeDefinition", arrayOf(origin), continuation as Continuation<kotlin.Any>) }
  /**
   * Arguments are packed in declaration order, origin then scope, which is the order in which the
   * descriptor reads them back by index.
   */
  override suspend fun findUsages(origin: fleet.api.SourcePosition, scope: fleet.protocol.code.navigation.NavigationApi.Scope): fleet.protocol.code.navigation.FindUsagesResult = suspendCoroutineUninterceptedOrReturn { continuation -> this.invocationHandler("findUsages", arrayOf(origin, scope), continuation as Continuation<kotlin.Any>) }
}
