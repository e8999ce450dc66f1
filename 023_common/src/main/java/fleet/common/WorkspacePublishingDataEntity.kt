/*
 * Describes the publishing data kept for a workspace as a versioned shared entity. The interface
 * lists the properties, and its Mixin companion declares the matching attributes under the same
 * idents.
 */
package fleet.common

import com.jetbrains.rhizomedb.CascadeDelete
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.Unique
import com.jetbrains.rhizomedb.Version

import fleet.kernel.SharedEntity
import fleet.rpc.relay.LobbyAddress
import fleet.util.UID
import kotlinx.serialization.builtins.ListSerializer

@Version("1")
interface WorkspacePublishingDataEntity : SharedEntity {
  @Unique
  @CascadeDelete
  @CascadeDeleteBy
  var workspace: WorkspaceEntity

  /**
   * Nullable properties such as this one and authorizers are declared with optionalValue, while
   * lobbyAddress is declared with requiredValue.
   */
  var published: UID?

  var authorizers: List<AuthorizerSpec>?

  var lobbyAddress: LobbyAddress

  /** The attributes of the properties above, under the same idents. */
  companion object : Mixin<WorkspacePublishingDataEntity>(WorkspacePublishingDataEntity::class) {
    val WorkspaceAttr = requiredRef<WorkspaceEntity>("workspace", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE, RefFlags.CASCADE_DELETE_BY)
    val PublishedAttr = optionalValue("published", UID.serializer())
    /**
     * The whole list is stored as one value through ListSerializer, not as separate entries.
     */
    val AuthorizersAttr = optionalValue("authorizers", ListSerializer(AuthorizerSpec.serializer()))
    val LobbyAddressAttr = requiredValue("lobbyAddress", LobbyAddress.serializer())

    @get:JvmName("workspaceAttr") val workspaceAttr get() = WorkspaceAttr
    @get:JvmName("publishedAttr") val publishedAttr get() = PublishedAttr
    @get:JvmName("authorizersAttr") val authorizersAttr get() = AuthorizersAttr
    @get:JvmName("lobbyAddressAttr") val lobbyAddressAttr get() = LobbyAddressAttr
  }
}
