package fleet.plugins.space

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity

/**
 * Looks up the sharing status by space id and writes the new flag inside the given transaction; a
 * missing status is left alone.
 */
internal class SpaceWorkspaceServiceChangeSharingOptionClosure2x2(private val spaceId: String, private val shared: Boolean)
  : (ChangeScope) -> Unit? {
  // Yields null when no sharing status entity exists for the space
  override fun invoke(tx: ChangeScope): Unit? {
    val status = entity(SpaceSharedStatus.spaceIdAttr, spaceId)
    // The null check means no status entity is ever created here.
    return status?.let { tx[it, SpaceSharedStatus.sharedAttr] = shared }
  }
}
