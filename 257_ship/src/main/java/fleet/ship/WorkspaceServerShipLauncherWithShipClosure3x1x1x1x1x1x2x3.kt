/*
 * Returns the single shared roots-initialized entity, creating it with the workspace DB storage
 * key only if none exists, so calls reuse it.
 */
package fleet.ship

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.fs.InitialSharedWorkspaceRootsInitializedEntity
import fleet.common.workspaceDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.shared

internal object WorkspaceServerShipLauncherWithShipClosure3x1x1x1x1x1x2x3 : (ChangeScope) -> InitialSharedWorkspaceRootsInitializedEntity {
  override fun invoke(cs: ChangeScope): InitialSharedWorkspaceRootsInitializedEntity {
    val data = cs.shared {
      InitialSharedWorkspaceRootsInitializedEntity.singleOrNull() ?: new(InitialSharedWorkspaceRootsInitializedEntity) {
        it[Durable.storageKeyAttr] = workspaceDbStorageKey
      }
    }
    return data
  }
}
