/*
 * Shows the two sides of a diff in a horizontal split, one pane per side, each drawn by
 * diffSideEditorView with its own scroll state. Both panes share one focus cell and one
 * editorRenderer. Every input is stored as a field, so the composable body only forwards them and
 * builds nothing itself.
 */
package fleet.diff.frontend

import androidx.compose.runtime.Composable

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp

import fleet.frontend.ui.editor.GutterExtenderProvider
import fleet.frontend.ui.editor.GutterSide

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.split.SplitDirection
import elnovia.state
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.StretchPolicy
import elnovia.ui.components.split.splitView

/**
 * Implements the composable function type that takes a context, so an instance can be passed
 * wherever such a lambda is expected.
 */
internal class DiffViewDiffViewClosure(
  private val splitState: StateCell<SplitState>?,
  private val left: DiffSideEditor,
  private val leftScrollState: SplitPartScrollState,
  private val focusedElement: StateCell<DeltasViewFocus?>?,
  private val sidePadding: Dp,
  private val editorRenderer: @Composable (
    ElnoviaContext,
    State<EditorData>,
    EditorModel,
    GutterSide,
    GutterExtenderProvider?,
  ) -> Unit,
  private val right: DiffSideEditor,
  private val rightScrollState: SplitPartScrollState,
  private val interlineHostKey: InterlineHostKey,
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * When the caller gives no splitState, a split state with a ratio stretch policy is created
   * locally through overlayHost.state.
   */
  @Composable override fun invoke(overlayHost: ElnoviaContext): Unit {
    // Left editor keeps its gutter on the right side, right editor on the left side
    overlayHost.splitView(
      SplitDirection.HORIZONTAL,
      splitState = splitState ?: overlayHost.state { SplitState.fromPolicy(StretchPolicy.Ratio()) },
    ) {
      first {
        // sidePadding goes on the outer edge of each pane: leftPadding here and rightPadding in
        // the right pane.
        diffSideEditorView(
          left,
          GutterSide.Right,
          leftScrollState,
          focusedElement = focusedElement,
          leftPadding = sidePadding,
          editorRenderer = editorRenderer,
        )
      }
      second {
        // Only the right pane receives interlineHostKey, so interline content is hosted by the
        // right editor.
        diffSideEditorView(
          right,
          GutterSide.Left,
          rightScrollState,
          focusedElement = focusedElement,
          interlineHostKey = interlineHostKey,
          rightPadding = sidePadding,
          editorRenderer = editorRenderer,
        )
      }
    }
  }
}
