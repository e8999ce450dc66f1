/*
 * Declares a durable entity type that links one workspace entity to a serialized private key and
 * exposes both through mutable delegated properties.
 */
package fleet.workspace.auth

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.WorkspaceEntity
import fleet.kernel.DurableEntityType
import fleet.rpc.relay.jwt.PrivateKey

data class WorkspacePrivateKey(override val eid: EID) : Entity {
  companion object : DurableEntityType<WorkspacePrivateKey>(WorkspacePrivateKey::class, ::WorkspacePrivateKey) {
    /**
     * This required reference is flagged unique and cascade-delete-by, which ties this key entity
     * to its workspace.
     */
    val workspaceAttr = requiredRef<WorkspaceEntity>("workspace", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    val privateKeyAttr = requiredValue("privateKey", PrivateKey.serializer())
  }

  var workspace: WorkspaceEntity by workspaceAttr
  var privateKey: PrivateKey by privateKeyAttr
}
