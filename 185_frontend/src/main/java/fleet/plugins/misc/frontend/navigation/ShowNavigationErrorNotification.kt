package fleet.plugins.misc.frontend.navigation

import fleet.common.document.EditorEntity
import fleet.kernel.change
import fleet.kernel.withEntities

/**
 * Tells in this editor that navigation found no target; the change runs only while the editor
 * still exists.
 */
internal suspend fun EditorEntity.showNavigationErrorNotification() {
  val editorEntity = this
  withEntities(editorEntity) {
    change(NavigationActionsShowNavigationErrorNotificationClosure2x1(editorEntity))
  }
}
