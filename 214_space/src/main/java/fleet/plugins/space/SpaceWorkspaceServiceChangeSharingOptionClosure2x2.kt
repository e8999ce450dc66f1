/*
 * A database change that sets the shared flag on the SpaceSharedStatus entity found by spaceId. If
 * no such entity exists, it changes nothing and returns null.
 */
package fleet.plugins.space

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

class SpaceWorkspaceServiceChangeSharingOptionClosure2x2(private val spaceId: String, private val shared: Boolean) : (ChangeScope) -> Unit? {
  override fun invoke(change: ChangeScope): Unit? {
    val spaceSharedStatus: SpaceSharedStatus? = entity(SpaceSharedStatus.spaceIdAttr, spaceId)
    return spaceSharedStatus?.let {
      change.set(it, SpaceSharedStatus.sharedAttr, shared)
    }
  }
}
