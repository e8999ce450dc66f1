/*
 * Declares the navigation operations offered over RPC, each a suspending call keyed by a source
 * position. The companion object is the API key, and it ties the interface to its descriptor,
 * which supplies the client stub and dispatches calls to an implementation.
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
interface WorkspaceNavigationApi: RemoteApi<Unit> {
    /**
     * The key is built from the descriptor object and the Unit serializer, which matches the Unit
     * type argument of RemoteApi.
     */
    companion object : ApiKey<WorkspaceNavigationApi> by ApiKey.build(WorkspaceNavigationApiRemoteApiDescriptorImpl, Unit.serializer())

    suspend fun findDefinition(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity>
    suspend fun findTypeDefinition(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity>
    suspend fun findUsages(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity>
    suspend fun findSubSymbols(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity>
    suspend fun findSuperSymbols(sourcePosition: SourcePosition, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity>
    suspend fun findPrecomputedSymbols(sourcePosition: SourcePosition, title: String, symbols: List<SymbolDefinition>, ownerUserID: DurableRef<UserEntity>): DurableRef<PlaceCollectionEntity>
    suspend fun findHyperlinkReferences(sourcePosition: SourcePosition): List<NavigationReference>
    /**
     * Takes the same DurableRef<PlaceCollectionEntity> type that the finders return, so a
     * collection obtained from one of them can be passed back with a new scope.
     */
    suspend fun updateSearchScope(newScope: PlacesFindScope, placeCollection: DurableRef<PlaceCollectionEntity>)
}
