/*
 * Declares the RPC interface for workspace navigation queries made from a source position. Most
 * lookups take the requesting user and return a durable reference to a place collection entity.
 * Hyperlink lookup returns references directly, and updateSearchScope changes the scope of an
 * existing collection. The companion object serves as the API key, built from the interface's
 * descriptor with a Unit serializer.
 */
package fleet.common.code.navigation

import fleet.api.SourcePosition
import fleet.api.topology.ApiKey
import fleet.common.places.PlaceCollectionEntity
import fleet.common.places.PlacesFindScope
import fleet.common.user.UserEntity
import fleet.kernel.DurableRef
import fleet.protocol.code.navigation.NavigationReference
import fleet.protocol.code.navigation.SymbolDefinition
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.builtins.serializer

@Rpc
interface WorkspaceNavigationApi : RemoteApi<Unit> {
    companion object : ApiKey<WorkspaceNavigationApi> by ApiKey.build(WorkspaceNavigationApiRemoteApiDescriptorImpl, Unit.serializer())

    suspend fun findDefinition(
        sourcePosition: SourcePosition,
        ownerUserID: DurableRef<UserEntity>,
    ): DurableRef<PlaceCollectionEntity>

    suspend fun findTypeDefinition(
        sourcePosition: SourcePosition,
        ownerUserID: DurableRef<UserEntity>,
    ): DurableRef<PlaceCollectionEntity>

    suspend fun findUsages(
        sourcePosition: SourcePosition,
        ownerUserID: DurableRef<UserEntity>,
    ): DurableRef<PlaceCollectionEntity>

    suspend fun findSubSymbols(
        sourcePosition: SourcePosition,
        ownerUserID: DurableRef<UserEntity>,
    ): DurableRef<PlaceCollectionEntity>

    suspend fun findSuperSymbols(
        sourcePosition: SourcePosition,
        ownerUserID: DurableRef<UserEntity>,
    ): DurableRef<PlaceCollectionEntity>

    /**
     * Takes symbols that are already computed, plus a title, instead of running a query, and still
     * yields a place collection reference.
     */
    suspend fun findPrecomputedSymbols(
        sourcePosition: SourcePosition,
        title: String,
        symbols: List<SymbolDefinition>,
        ownerUserID: DurableRef<UserEntity>,
    ): DurableRef<PlaceCollectionEntity>

    /**
     * The only lookup that takes no owner user, and its result list may be null.
     */
    suspend fun findHyperlinkReferences(
        sourcePosition: SourcePosition,
    ): List<NavigationReference>?

    suspend fun updateSearchScope(newScope: PlacesFindScope, placeCollection: DurableRef<PlaceCollectionEntity>)
}
