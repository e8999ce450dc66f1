/*
 * A function object that, run in a change scope, creates a WorkspacePublicKey entity holding the
 * key pair's public half and linking to the given workspace entity.
 */
package fleet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.WorkspaceEntity
import fleet.common.WorkspacePublicKey
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.rpc.relay.jwt.KeyPair

internal class WithWorkspaceServerInitWorkspaceKeysClosure2x1(
  val keyPair: KeyPair,
  val workspaceEntity: WorkspaceEntity
) : (ChangeScope) -> WorkspacePublicKey {
  override fun invoke(changeScope: ChangeScope): WorkspacePublicKey {
    return changeScope.new(WorkspacePublicKey) {
      it[WorkspacePublicKey.publicKeyAttr] = keyPair.public
      it[WorkspacePublicKey.workspaceAttr] = workspaceEntity
      // The new key entity gets workspaceDbStorageKey as its Durable storage key.
      it[Durable.storageKeyAttr] = workspaceDbStorageKey
    }
  }
}
