/*
 * Implements the navigation API on the client side by passing each call to one invocationHandler,
 * as the method name, an array of its arguments and the caller's continuation. Each method
 * suspends through suspendCoroutineUninterceptedOrReturn, so a value the handler returns directly
 * becomes the result at once. If the handler returns the COROUTINE_SUSPENDED marker instead, the
 * caller waits until the handler resumes the continuation. Service entity members are delegated to
 * a DetachedServiceEntity instance, so only the API methods reach the handler.
 */
package fleet.common.code.navigation

import fleet.common.topology.ServiceEntity
import fleet.common.topology.DetachedServiceEntity
import fleet.api.SourcePosition
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlacesFindScope
import fleet.common.user.UserEntity
import fleet.kernel.DurableRef
import fleet.protocol.code.navigation.NavigationReference
import fleet.protocol.code.navigation.SymbolDefinition
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn

/**
 * The handler receives the method name as a plain string, so it must recognise exactly these eight
 * names to route a call.
 */
class WorkspaceNavigationServiceEntityClientStub(val invocationHandler: (String, Array<Any?>, Continuation<Any?>) -> Any?) : WorkspaceNavigationServiceEntity, ServiceEntity<WorkspaceNavigationApi> by DetachedServiceEntity() {
  /**
   * Arguments are packed in parameter order, position first and owner user second. The
   * continuation is cast without a type check, so the handler must return or resume with a
   * DurableRef for the caller to get a usable result.
   */
  override suspend fun findDefinition(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> = suspendCoroutineUninterceptedOrReturn { cont ->
    invocationHandler("findDefinition", arrayOf<Any?>(sourcePosition, ownerUserID), cont as Continuation<Any?>)
  }
  override suspend fun findTypeDefinition(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> = suspendCoroutineUninterceptedOrReturn { cont ->
    invocationHandler("findTypeDefinition", arrayOf<Any?>(sourcePosition, ownerUserID), cont as Continuation<Any?>)
  }
  override suspend fun findUsages(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> = suspendCoroutineUninterceptedOrReturn { cont ->
    invocationHandler("findUsages", arrayOf<Any?>(sourcePosition, ownerUserID), cont as Continuation<Any?>)
  }
  override suspend fun findSubSymbols(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> = suspendCoroutineUninterceptedOrReturn { cont ->
    invocationHandler("findSubSymbols", arrayOf<Any?>(sourcePosition, ownerUserID), cont as Continuation<Any?>)
  }
  override suspend fun findSuperSymbols(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> = suspendCoroutineUninterceptedOrReturn { cont ->
    invocationHandler("findSuperSymbols", arrayOf<Any?>(sourcePosition, ownerUserID), cont as Continuation<Any?>)
  }
  /**
   * This is the only call with four arguments, packed as position, title, symbols and owner user,
   * in that order.
   */
  override suspend fun findPrecomputedSymbols(sourcePosition: SourcePosition, title: String, symbols: List<SymbolDefinition>, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> = suspendCoroutineUninterceptedOrReturn { cont ->
    invocationHandler("findPrecomputedSymbols", arrayOf<Any?>(sourcePosition, title, symbols, ownerUserID), cont as Continuation<Any?>)
  }
  /**
   * This call takes only the source position, and its nullable result lets the handler return or
   * resume with null.
   */
  override suspend fun findHyperlinkReferences(sourcePosition: SourcePosition): List<NavigationReference>? = suspendCoroutineUninterceptedOrReturn { cont ->
    invocationHandler("findHyperlinkReferences", arrayOf<Any?>(sourcePosition), cont as Continuation<Any?>)
  }
  /**
   * The explicit Unit type argument fixes the return type of this expression-bodied override,
   * since no return type is written on the declaration.
   */
  override suspend fun updateSearchScope(newScope: PlacesFindScope, placeCollection: DurableRef<PlaceCollectionEntity>) = suspendCoroutineUninterceptedOrReturn<Unit> { cont ->
    invocationHandler("updateSearchScope", arrayOf<Any?>(newScope, placeCollection), cont as Continuation<Any?>)
  }
}
