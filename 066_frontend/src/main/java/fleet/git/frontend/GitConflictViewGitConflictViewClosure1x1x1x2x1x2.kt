/*
 * Lays out the right pane of the conflict view as a box that first fills with a column, holding a
 * spacer and then the right-side diff editor, and then draws AcceptButtons over it. The editor
 * gets its gutter on the left, the third of the three horizontal scroll states, the shared
 * focusedElement cell and sidePadding; its gutter builder just forwards each call to
 * editorWithGutterView. The buttons are labelled for the repository's theirs side and tagged
 * ThreeSideDiffSide.RIGHT. Each part is bracketed by an enterScope/exitScope pair, with the
 * column's pair nested inside the box's first pair and the buttons in a pair of their own.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.diff.common.ThreeSideDiffSide
import fleet.diff.frontend.DeltasViewFocus
import fleet.diff.frontend.DiffSideEditor
import fleet.diff.frontend.SplitPartScrollState
import fleet.diff.frontend.diffSideEditorView
import fleet.frontend.ui.editor.GutterExtenderProvider
import fleet.frontend.ui.editor.GutterSide
import fleet.frontend.ui.editor.editorWithGutterView
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.EditorData
import elnovia.ui.components.editor.EditorModel

internal class GitConflictViewGitConflictViewClosure1x1x1x2x1x2(
  private val editorOffset: Dp,
  private val right: DiffSideEditor,
  private val hscrolls: Triple<SplitPartScrollState, SplitPartScrollState, SplitPartScrollState>,
  private val focusedElement: StateCell<DeltasViewFocus?>,
  private val sidePadding: Dp,
  private val pluginScope: PluginScope,
  private val conflictDiff: GitConflictDiffEntity,
  private val stickyButtonsModifier: Modifier,
  private val stickyButtonsOffset: Int,
  private val resultFocusState: StateCell<ResultEditorFocus>,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // The ten-slot array lists every captured value; the box passes its minimum size constraints
    // down to the column and buttons.
    context.Box(propagateMinConstraints = true, content = elnovia.impl.Runtime.closure(arrayOfNulls<Any>(10).apply {
      this[0] = editorOffset
      this[1] = right
      this[2] = hscrolls
      this[3] = focusedElement
      this[4] = sidePadding
      this[5] = pluginScope
      this[6] = conflictDiff
      this[7] = stickyButtonsModifier
      this[8] = stickyButtonsOffset
      this[9] = resultFocusState
    }) { box: BoxScope ->
      elnovia.impl.Runtime.enterScope(box as ElnoviaContext, 227)
      (box as ElnoviaContext).Column(modifier = Modifier.fillMaxSize(), content = elnovia.impl.Runtime.closure(arrayOfNulls<Any>(5).apply {
        // The column needs only these five values; the button arguments stay outside it.
        this[0] = editorOffset
        this[1] = right
        this[2] = hscrolls
        this[3] = focusedElement
        this[4] = sidePadding
      }) { column: ColumnScope ->
        elnovia.impl.Runtime.enterScope(column as ElnoviaContext, 224)
        (column as ElnoviaContext).Spacer(Modifier.height(editorOffset))
        // The spacer pushes the editor down by editorOffset, so an offset of 24.dp leaves a 24 dp
        // gap above the editor's first line.
        elnovia.impl.Runtime.exitScope(column as ElnoviaContext)
        // Only hscrolls.third reaches this editor, so it scrolls horizontally with any other view
        // sharing that state.
        elnovia.impl.Runtime.enterScope(column as ElnoviaContext, 226)
        (column as ElnoviaContext).diffSideEditorView(right, GutterSide.Left, hscrolls.third,
          focusedElement = focusedElement, padding = sidePadding,
          editorWithGutterBuilder = elnovia.impl.Runtime.closure(arrayOfNulls<Any>(0)) { data: State<EditorData>, model: EditorModel, side: GutterSide, extender: GutterExtenderProvider? ->
            val editorContext: ElnoviaContext = this
            // The builder captures nothing (zero-slot array) and uses only its parameters, with
            // the receiver as the context.
            elnovia.impl.Runtime.enterScope(editorContext, 225)
            // data, model, side and extender pass through unchanged, so the gutter side is
            // whatever diffSideEditorView supplies.
            editorContext.editorWithGutterView(data, model, side = side, gutterExtenderProvider = extender)
            elnovia.impl.Runtime.exitScope(editorContext)
          })
        elnovia.impl.Runtime.exitScope(column as ElnoviaContext)
      })
      // The column's box scope is closed before the buttons are added, so they are not part of it.
      elnovia.impl.Runtime.exitScope(box as ElnoviaContext)
      elnovia.impl.Runtime.enterScope(box as ElnoviaContext, 228)
      // Called after the column on the same box, so the buttons are drawn on top of the editor.
      box.AcceptButtons(pluginScope, conflictDiff, stickyButtonsModifier, stickyButtonsOffset,
        theirsSideLabel(conflictDiff.conflict.repository), ThreeSideDiffSide.RIGHT, resultFocusState)
      // Closes the scope opened just before AcceptButtons.
      elnovia.impl.Runtime.exitScope(box as ElnoviaContext)
    })
  }
}
