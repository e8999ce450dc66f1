/*
 * Chooses how an editor layout is drawn, based on where it is rendered. Both preview locations
 * draw the bare editor with preview settings plus sticky line overrides. Every other location
 * draws the full layout tab view. The interline preview also turns on the navigation bar, but only
 * under the new intelines style.
 */
package fleet.frontend.ui.editor

import androidx.compose.runtime.Composable
import fleet.common.settings.querySettingsKey
import fleet.frontend.IntelinesStyle
import fleet.frontend.IslandsLayoutKeys
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.EditorRenderingSettingsKeys
import fleet.frontend.navigation.RenderLocation
import fleet.frontend.navigation.RenderOptions
import fleet.util.openmap.MutableBoundedOpenMap
import fleet.util.openmap.plus
import kotlinx.collections.immutable.persistentHashMapOf
import elnovia.ElnoviaContext

internal class EditorEntityViewEditorLayoutEntityViewExtensionsClosure1x3x1x1x8(
  val editorLayout: EditorLayoutEntity
) : @Composable (ElnoviaContext, RenderOptions) -> Unit {
  @Composable
  override fun invoke(ctx: ElnoviaContext, options: RenderOptions) {
    // Sticky lines follow the user's setting, capped at 2 lines with 0 extra scroll, added on top
    // of `PreviewEditorSettings`.
    val settings =
      PreviewEditorSettings +
      MutableBoundedOpenMap.from(persistentHashMapOf()).apply{
        set(EditorRenderingSettingsKeys.showStickyLines.toEditorSettingsKey(), querySettingsKey(EditorRenderingSettingsKeys.showStickyLines))
        set(EditorRenderingSettingsKeys.stickyLinesMaxCount.toEditorSettingsKey(), 2)
        set(EditorRenderingSettingsKeys.stickyLinesExtraScroll.toEditorSettingsKey(), 0)
      }.persistent()

    if (options.location == RenderLocation.GotoPanelPreview) {
      ctx.editorEntityView(editorLayout.editor, settings = settings)
    }
    else if (options.location == RenderLocation.PlacesInterlinePreview && IslandsLayoutKeys.intelinesStyleKey.current == IntelinesStyle.New) {
     // Built from `settings`, so the sticky line overrides still hold here, with the nav bar
     // added.
     val settingsForInterlinePreview =
       settings + MutableBoundedOpenMap.from(persistentHashMapOf()).apply{
         set(EditorRenderingSettingsKeys.showNavBar.toEditorSettingsKey(), true)
       }.persistent()
        ctx.editorEntityView(editorLayout.editor, settings = settingsForInterlinePreview)
    } else {
      ctx.editorLayoutTabEntityView(editorLayout)
    }
  }
}
