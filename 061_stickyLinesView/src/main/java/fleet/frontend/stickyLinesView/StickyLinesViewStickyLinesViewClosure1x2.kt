/*
 * Builds the framed container of the sticky lines view and renders its content inside it. Inside a
 * menu scope whose menu is turned off, it creates a focus requester and an action-context
 * collector. It then builds a modifier carrying focus data, focus, action collection, clipping, a
 * shadow and a bottom separator, and hands it to the content closure. The content closure gets the
 * same focus requester and collector that the modifier is bound to, so both act on this one
 * container.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.unit.Dp
import fleet.compose.foundation.focusData
import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.Edge
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.withMenu
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.ui.shadow
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.editor.GutterLayout
import fleet.util.enumSetOf
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.remember
import elnovia.ui.withModifier
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport

/**
 * Holds the state for the content closure; every value is passed on unchanged, and only the editor
 * model is also used here directly.
 */
internal class StickyLinesViewStickyLinesViewClosure1x2(
  private val editorModel: EditorModel,
  private val editorViewportCell: State<EditorViewport>,
  private val parentDataAdjustedCell: ComposeCell<EditorData>,
  private val scrollYCell: ComposeCell<Dp>,
  private val gutterLayout: State<GutterLayout>,
  private val stickyData: StickyData,
  private val lineHeight: Dp,
  private val stickyLinesCount: Int,
  private val paddingTop: Dp,
  private val focusState: (ClosureContext) -> FocusState,
  private val extraScroll: Int,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(ctx: ElnoviaContext) {
    val pluginScope = ctx.getCurrent(LocalPluginScope)
    // The menu closure still gets the plugin scope, but enabled = false passes the menu as turned
    // off.
    ctx.withMenu(
      StickyLinesViewStickyLinesViewClosure1x2x1(pluginScope),
      enabled = false
    ) { menuContext -> with(menuContext) {
      // Kept in locals so that the instance bound by the modifier is the very one later given to
      // the content closure.
      val focusRequester = remember { FocusRequester() }
      val actionCollector = remember { ActionContextCollector() }

      // The focus data is tied to the editor model, so focus on this container carries that model.
      val modifier = Modifier
        .focusData(StickyLinesViewStickyLinesViewClosure1x2x2x1(editorModel))
        .focusRequester(focusRequester)
        .actionContextCollector(actionCollector)
        .clip(WithoutBottomClip)

      val shadow = stickyLinesShadow

      // Builds on the base modifier, so the focus, action and clip settings stay, then adds the
      // shadow and a thin separator-colored surface on the bottom edge only.
      val containerModifier = modifier
        .shadow(shadow)
        .surface(
          Thickness.thin,
          theme[ThemeKeys.separatorDefault],
          enumSetOf(Edge.Bottom)
        )

      withModifier(
        containerModifier,
        StickyLinesViewStickyLinesViewClosure1x2x2x2(
          editorViewportCell,
          parentDataAdjustedCell,
          scrollYCell,
          gutterLayout,
          stickyData,
          lineHeight,
          stickyLinesCount,
          paddingTop,
          focusState,
          extraScroll,
          editorModel,
          focusRequester,
          actionCollector
        )
      )
    } }
  }
}
