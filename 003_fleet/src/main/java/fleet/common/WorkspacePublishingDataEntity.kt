/*
 * Holds, as a durable entity, the publishing data of one workspace: an optional published UID,
 * optional authorizer specs, a required lobby address and a required workspace link. Each property
 * is read through an attribute declared in the companion object.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Version
import fleet.kernel.DurableEntityType
import fleet.rpc.relay.LobbyAddress
import fleet.util.UID
import kotlinx.serialization.builtins.ListSerializer

@Version(version = "1")
data class WorkspacePublishingDataEntity(override val eid: Int) : Entity {
    /**
     * Null while no value is stored; the same holds for authorizers.
     */
    val published: UID? by PublishedAttr

    val authorizers: List<AuthorizerSpec>? by AuthorizersAttr

    val lobbyAddress: LobbyAddress by LobbyAddressAttr

    val workspace: WorkspaceEntity by WorkspaceAttr

    companion object : DurableEntityType<WorkspacePublishingDataEntity>(WorkspacePublishingDataEntity::class, 1, ::WorkspacePublishingDataEntity) {
        val PublishedAttr = optionalValue("published", UID.serializer())

        val AuthorizersAttr = optionalValue("authorizers", ListSerializer(AuthorizerSpec.serializer()))

        val LobbyAddressAttr = requiredValue("lobbyAddress", LobbyAddress.serializer())

        val WorkspaceAttr = requiredRef<WorkspaceEntity>("workspace", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    }
}
