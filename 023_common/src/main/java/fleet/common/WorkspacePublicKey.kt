/*
 * Stores one workspace's public key as a durable entity. The companion declares the two
 * attributes, and the properties read and write them by delegation.
 */
package fleet.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.RefFlags

import fleet.kernel.DurableEntityType
import fleet.rpc.relay.jwt.PublicKey

data class WorkspacePublicKey(override val eid: Int) : Entity {

  companion object : DurableEntityType<WorkspacePublicKey>(WorkspacePublicKey::class, ::WorkspacePublicKey) {
    val WorkspaceAttr = requiredRef<WorkspaceEntity>("workspace", RefFlags.UNIQUE, RefFlags.CASCADE_DELETE_BY)
    /**
     * JvmName gives Java callers workspaceAttr() instead of getWorkspaceAttr(), and the same
     * applies to publicKeyAttr below.
     */
    @get:JvmName("workspaceAttr") val workspaceAttr get() = WorkspaceAttr
    val PublicKeyAttr = requiredValue("publicKey", PublicKey.serializer())
    @get:JvmName("publicKeyAttr") val publicKeyAttr get() = PublicKeyAttr
  }

  var workspace: WorkspaceEntity by WorkspaceAttr
  var publicKey: PublicKey by PublicKeyAttr
}
