/*
 * Wraps the sticky lines in a styled, focusable container. It creates a focus requester and an
 * action context collector, adds focus data, clipping, a shadow and a bottom separator to the
 * modifier chain, and renders StickyLinesViewModifierContent inside it. The two created objects go
 * to both the modifiers and the content, so the content works with the same focus target and
 * collector that the container registers.
 */
package fleet.frontend.stickyLinesView

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.FocusState
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.unit.Dp

import fleet.compose.foundation.focusData
import fleet.compose.runtime.ComposeCell
import fleet.compose.theme.ActionContextCollector
import fleet.compose.theme.Edge
import fleet.compose.theme.actionContextCollector
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.ui.shadow
import fleet.frontend.ui.editor.GutterLayout
import fleet.util.enumSetOf

import elnovia.Cell
import elnovia.ClosureContext
import elnovia.ElnoviaContext
import elnovia.impl.Runtime
import elnovia.remember
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.EditorViewport
import elnovia.ui.withModifier

/**
 * Takes the editor state and sticky-line layout values from its caller and passes all twelve
 * through to the content, adding no fields of its own.
 */
internal class StickyLinesViewStickyLinesViewClosure1x2x2(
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
  private val focusedCell: Cell<Boolean>,
  private val extraScroll: Int,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(withMenu: ElnoviaContext) {
    // The requester is created once through remember on the context and reused below, both as a
    // modifier and as a content argument. Creating it separately in each place would give two
    // unrelated requesters.
    val focusRequester = withMenu.remember { FocusRequester() }
    // The collector follows the same pattern: one instance is attached by actionContextCollector
    // and also given to the content.
    val actionContextCollector = withMenu.remember { ActionContextCollector() }
    // Compose applies modifiers in chain order, so focus data and the focus requester wrap the
    // clip, shadow and surface. The focusData closure captures only editorModel. The surface gets
    // Thickness.thin, the separatorDefault theme color and a set holding only Edge.Bottom. The
    // content closure's array mirrors the fourteen constructor arguments of
    // StickyLinesViewModifierContent.
    withMenu.withModifier(
      Modifier
        .focusData(Runtime.closure(arrayOf<Any?>(editorModel), StickyLinesViewStickyLinesViewClosure1x2x2x1(editorModel)))
        .focusRequester(focusRequester)
        .actionContextCollector(actionContextCollector)
        .clip(WithoutBottomClip)
        .shadow(withMenu.stickyLinesShadow)
        .surface(
          Thickness.thin,
          withMenu.theme[ThemeKeys.separatorDefault],
          enumSetOf(Edge.Bottom)
        ),
      Runtime.closure(
        arrayOf<Any?>(editorViewportCell,
                      parentDataAdjustedCell,
                      scrollYCell,
                      gutterLayout,
                      stickyData,
                      lineHeight,
                      stickyLinesCount,
                      paddingTop,
                      focusState,
                      focusedCell,
                      extraScroll,
                      editorModel,
                      focusRequester,
                      actionContextCollector),
        StickyLinesViewModifierContent(
          editorViewportCell = editorViewportCell,
          parentDataAdjustedCell = parentDataAdjustedCell,
          scrollYCell = scrollYCell,
          gutterLayout = gutterLayout,
          stickyData = stickyData,
          lineHeight = lineHeight,
          stickyLinesCount = stickyLinesCount,
          paddingTop = paddingTop,
          focusState = focusState,
          focusedCell = focusedCell,
          extraScroll = extraScroll,
          editorModel = editorModel,
          focusRequester = focusRequester,
          actionContextCollector = actionContextCollector,
        )
      )
    )
  }
}
