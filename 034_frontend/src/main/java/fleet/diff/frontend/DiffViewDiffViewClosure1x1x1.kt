/*
 * Draws the left half of a split diff. Its constructor captures the left editor, its scroll state,
 * the shared focus cell, a padding and a renderer. Composing it with a context hands all of them
 * to diffSideEditorView with the gutter on the right. The padding is applied on the left edge,
 * away from the divider.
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

// Left editor of the split; its gutter sits on the right, next to the divider.
internal class DiffViewDiffViewClosure1x1x1(
  private val left: DiffSideEditor,
  private val leftScrollState: SplitPartScrollState,
  private val focusedElement: StateCell<DeltasViewFocus?>,
  private val sidePadding: Dp,
  private val editorRenderer: @Composable (ElnoviaContext.(
    editorData: State<EditorData>,
    editorModel: EditorModel,
    gutterSide: GutterSide,
    gutterExtender: GutterExtenderProvider?,
  ) -> Unit),
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * The context arrives as a plain parameter and becomes the receiver of diffSideEditorView, so an
   * instance can be passed wherever a composable taking an ElnoviaContext is expected.
   */
  @Composable override fun invoke(context: ElnoviaContext) {
    // No interlineHostKey is given here, so diffSideEditorView uses whatever it takes when that
    // argument is omitted.
    context.diffSideEditorView(
      editor = left,
      gutterSide = GutterSide.Right,
      scrollState = leftScrollState,
      focusedElement = focusedElement,
      leftPadding = sidePadding,
      editorRenderer = editorRenderer
    )
  }
}
