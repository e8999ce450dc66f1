/*
 * A suspend function object bound to one user; it ignores the scope it receives, and each call
 * goes through that user's editors that have a shared layout.
 */
package fleet.plugins.collaboration.frontend

import com.jetbrains.rhizomedb.lookup
import fleet.common.document.EditorEntity
import fleet.common.user.UserEntity
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.layout.sharedLayout
import fleet.frontend.navigation.currentLocation
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.navigation.navigate
import kotlinx.coroutines.CoroutineScope

// Opens the shared layout of every editor belonging to the user in the last focused window.
internal class CollabWidgetUserMenuItemsClosure2x1(private val user: UserEntity) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    // Editors with no shared layout are dropped, so a user without any opens nothing.
    lookup(EditorEntity::user, user)
      .mapNotNull { it.sharedLayout }
      .forEach {
        val editorViewType = editorViewTypeId
        val location = it.editorEntity.currentLocation()
        // This is read again for each layout and is passed only as a fallback window.
        val windowEntity = lastFocusedWindow()
        navigate(editorViewType,
                 location,
                 ShowOpts(preview = it.previewTab, duplicate = true, fallbackWindow = windowEntity, meta = it.visible))
      }
  }
}
