/*
 * Builds the "Main toolbar" gallery entry with one example that reads the toolbar style from the
 * composition local and renders either the old header or the new main toolbar for the window
 * header entity.
 */
package fleet.frontend.ui.layout.window

import com.jetbrains.rhizomedb.singletonOrNull

import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import fleet.frontend.layout.WindowHeaderEntity

import elnovia.ui.components.IslandsLayoutLocals
import elnovia.ui.components.MainToolbar

internal object WindowHeaderMainToolbarGalleryExtClosure : () -> Gallery {
    override fun invoke(): Gallery = gallery(
        title = "Main toolbar",
        description = WindowHeaderMainToolbarGalleryExtClosure1x1,
    ) {
        example("Main Toolbar") {
            val style = IslandsLayoutLocals.LocalMainToolbarStyle.current
            // If this lookup yields null, the `!!` in either branch throws, so the example needs a
            // WindowHeaderEntity to exist.
            val windowHeader = singletonOrNull(WindowHeaderEntity::class)
            // Render whichever toolbar implementation the current style selects
            when (style) {
                MainToolbar.Old -> header(windowHeader!!)
                MainToolbar.New -> mainToolbar(windowHeader!!)
            }
        }
    }
}
