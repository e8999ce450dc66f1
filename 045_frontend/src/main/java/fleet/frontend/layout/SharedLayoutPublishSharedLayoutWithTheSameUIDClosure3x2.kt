/*
 * Writes layout snapshots into this user's shared tab entities within a single shared change. A
 * tab whose uid already exists gets its focus, visibility and preview flags overwritten. A missing
 * one is created with those flags, the uid and the user as owner.
 */
package fleet.frontend.layout

import fleet.common.user.UserEntity
import fleet.kernel.change
import fleet.kernel.shared
import fleet.kernel.withKey

import kotlinx.coroutines.CoroutineScope

internal class SharedLayoutPublishSharedLayoutWithTheSameUIDClosure3x2(
  private val user: UserEntity,
) : suspend (CoroutineScope, List<LayoutEntityData>) -> Unit {
  override suspend fun invoke(scope: CoroutineScope, representatives: List<LayoutEntityData>) {
    change {
      shared {
        representatives.forEachIndexed { index, layoutEntityState ->
          val tabToUpdate = lookupSharedTabEntity(layoutEntityState.uid, user)
          // Shared tabs absent from representatives stay untouched; nothing is deleted here.
          if (tabToUpdate != null) {
            tabToUpdate[SharedTabEntity.focusedAttr] = layoutEntityState.isFocused
            tabToUpdate[SharedTabEntity.visibleAttr] = layoutEntityState.isVisible
            tabToUpdate[SharedTabEntity.previewTabAttr] = layoutEntityState.isInPreview
          }
          else {
            // Using the list index as key gives each tab created in one pass a distinct key.
            withKey(index) {
              SimpleSharedTabEntity.new {
                it[SharedTabEntity.focusedAttr] = layoutEntityState.isFocused
                it[SharedTabEntity.visibleAttr] = layoutEntityState.isVisible
                it[SharedTabEntity.previewTabAttr] = layoutEntityState.isInPreview
                it[SharedTabEntity.sharedTabUidAttr] = layoutEntityState.uid
                it[SharedTabEntity.userAttr] = user
              }
            }
          }
        }
      }
    }
  }
}
