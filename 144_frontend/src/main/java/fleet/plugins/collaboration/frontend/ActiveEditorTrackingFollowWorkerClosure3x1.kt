/*
 * Looks up every editor whose user is the followed user in the database bound to the calling
 * thread, and returns the shared layouts the follower should track.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.layout.EditorSharedLayoutEntity
import fleet.frontend.layout.sharedLayout

internal class ActiveEditorTrackingFollowWorkerClosure3x1(private val followed: UserEntity) : () -> List<EditorSharedLayoutEntity> {
  override fun invoke(): List<EditorSharedLayoutEntity> {
    // lookupImpl returns untyped entities, hence the cast. mapNotNull drops editors that have no
    // shared layout, so an unmatched user yields an empty list.
    return lookupImpl(DbContext.threadBound.impl, EditorEntity::user, followed, EditorEntity::class)
      .mapNotNull {
        (it as EditorEntity).sharedLayout
      }
      .filter { layout ->
        // the focused editor is always followed, other visible ones only while they are preview tabs
        layout.focused || (layout.visible && layout.previewTab)
      }
  }
}
