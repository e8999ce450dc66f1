/*
 * Draws the right half of a split diff by calling diffSideEditorView with the right editor, its
 * scroll state and the shared focus cell. The gutter goes on the left, by the divider, and the
 * padding on the right edge. Unlike the left half, it also passes an interline host key, so
 * interline content on this side is tied to that key.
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

// Right editor of the split; its gutter sits on the left, next to the divider.
internal class DiffViewDiffViewClosure1x1x2(
  private val right: DiffSideEditor,
  private val rightScrollState: SplitPartScrollState,
  private val focusedElement: StateCell<DeltasViewFocus?>,
  private val interlineHostKey: InterlineHostKey,
  private val sidePadding: Dp,
  private val editorRenderer: @Composable (ElnoviaContext.(
    editorData: State<EditorData>,
    editorModel: EditorModel,
    gutterSide: GutterSide,
    gutterExtender: GutterExtenderProvider?,
  ) -> Unit),
) : @Composable (ElnoviaContext) -> Unit {
  /**
   * The context is received as an argument and used as the receiver of diffSideEditorView.
   */
  @Composable override fun invoke(context: ElnoviaContext) {
    // The focus cell passed here is the same kind of StateCell the left half receives.
    context.diffSideEditorView(
      editor = right,
      gutterSide = GutterSide.Left,
      scrollState = rightScrollState,
      focusedElement = focusedElement,
      interlineHostKey = interlineHostKey,
      rightPadding = sidePadding,
      editorRenderer = editorRenderer
    )
  }
}
