/*
 * Implements the navigation interface on the calling side by turning each method into one call of
 * the supplied invocation handler. The call carries the method name as a string and the arguments
 * packed into an array in declaration order. The handler's result is cast back to the declared
 * return type and is neither checked nor transformed here. The names and the argument order must
 * therefore agree with the descriptor's getSignature and call, or the receiving side reads the
 * wrong slots.
 */
package fleet.common.code.navigation

import fleet.api.SourcePosition
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlacesFindScope
import fleet.common.user.UserEntity
import fleet.kernel.DurableRef
import fleet.protocol.code.navigation.NavigationReference
import fleet.protocol.code.navigation.SymbolDefinition

/**
 * invocationHandler is the proxy passed to the descriptor's clientStub, and it receives the method
 * name and the argument array for every call.
 */
class WorkspaceNavigationApiClientStub(val invocationHandler: suspend (methodName: String, args: Array<Any?>) -> Any?) : WorkspaceNavigationApi {
  /**
   * The cast is unchecked for the type argument, so only DurableRef itself is verified at runtime.
   * A null result fails the cast because the declared return type is non-null.
   */
  override suspend fun findDefinition(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> =
    invocationHandler("findDefinition", arrayOf(sourcePosition, ownerUserID)) as DurableRef<PlaceCollectionEntity>
  override suspend fun findTypeDefinition(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> =
    invocationHandler("findTypeDefinition", arrayOf(sourcePosition, ownerUserID)) as DurableRef<PlaceCollectionEntity>
  override suspend fun findUsages(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> =
    invocationHandler("findUsages", arrayOf(sourcePosition, ownerUserID)) as DurableRef<PlaceCollectionEntity>
  override suspend fun findSubSymbols(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> =
    invocationHandler("findSubSymbols", arrayOf(sourcePosition, ownerUserID)) as DurableRef<PlaceCollectionEntity>
  override suspend fun findSuperSymbols(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> =
    invocationHandler("findSuperSymbols", arrayOf(sourcePosition, ownerUserID)) as DurableRef<PlaceCollectionEntity>
  override suspend fun findPrecomputedSymbols(sourcePosition: SourcePosition, title: String, symbols: List<SymbolDefinition>, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity> =
    invocationHandler("findPrecomputedSymbols", arrayOf(sourcePosition, title, symbols, ownerUserID)) as DurableRef<PlaceCollectionEntity>
  /**
   * Same as the other methods: only List is verified, and the NavigationReference element type is
   * not checked until elements are used.
   */
  override suspend fun findHyperlinkReferences(sourcePosition: SourcePosition): List<NavigationReference> =
    invocationHandler("findHyperlinkReferences", arrayOf(sourcePosition)) as List<NavigationReference>
  /**
   * The handler's return value is discarded, and this method completes once the handler returns.
   */
  override suspend fun updateSearchScope(newScope: PlacesFindScope, placeCollection: DurableRef<PlaceCollectionEntity>) {
    invocationHandler("updateSearchScope", arrayOf(newScope, placeCollection))
  }
}
