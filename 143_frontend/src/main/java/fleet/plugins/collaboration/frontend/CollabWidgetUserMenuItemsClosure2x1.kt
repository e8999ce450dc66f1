/*
 * Looks up the editors whose user attribute is the given user and keeps those that have a shared
 * layout. It then navigates to each editor's current location, copying the layout's visibility and
 * preview-tab flags.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.entities
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.getSharedLayout
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.EditorViewTypeId
import fleet.frontend.navigation.currentLocation
import fleet.frontend.navigation.navigate
import kotlinx.coroutines.CoroutineScope

// Opens every shared editor of the given user in the last focused window.
internal class CollabWidgetUserMenuItemsClosure2x1(private val user: UserEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val sharedLayouts = entities(EditorEntity.userAttr, user)
      .mapNotNull {
        // An editor without a shared layout yields null here and is dropped.
        it.getSharedLayout()
      }

    // lastFocusedWindow() is called again on each pass, and fromFollowing marks every navigation
    // as coming from following.
    sharedLayouts.forEach { layout ->
      navigate(EditorViewTypeId, layout.editorEntity.currentLocation(),
               ShowOpts(visible = layout.visible, isPreviewTab = layout.previewTab, fromFollowing = true, window = lastFocusedWindow()))
    }
  }
}
