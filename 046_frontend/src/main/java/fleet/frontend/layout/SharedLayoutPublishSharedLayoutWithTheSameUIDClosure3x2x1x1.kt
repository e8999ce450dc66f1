/*
 * Copies a list of layout data into shared tab entities for one user, inside a shared change. Each
 * entry is matched to an existing tab by uid and user. A match has its focus, visibility and
 * preview flags overwritten. With no match, a new tab is created with the same flags, the uid and
 * the user.
 */
package fleet.frontend.layout

import fleet.common.user.UserEntity
import fleet.kernel.SharedChangeScope

internal class SharedLayoutPublishSharedLayoutWithTheSameUIDClosure3x2x1x1(
  private val representatives: List<LayoutEntityData>,
  private val user: UserEntity
) : (SharedChangeScope) -> Unit {
  override fun invoke(shared: SharedChangeScope) {
    representatives.forEachIndexed { index, socket ->
      val entity = lookupSharedTabEntity(socket.uid, user)
      if (entity != null) {
        entity.focused = socket.isFocused
        entity.visible = socket.isVisible
        entity.previewTab = socket.isInPreview
      } else {
        shared.new(index, SharedTabEntity::class) {
          focused = socket.isFocused
          visible = socket.isVisible
          previewTab = socket.isInPreview
          sharedTabUid = socket.uid
          // The qualified this is needed because a plain user here would name the new entity's own
          // property.
          this.user = this@SharedLayoutPublishSharedLayoutWithTheSameUIDClosure3x2x1x1.user
        }
      }
    }
  }
}
