/*
 * Lays out the middle pane of the conflict view as one box with two stacked children: a full-size
 * column whose content comes from a separate composable class holding the editor, and an overlay
 * whose content comes from another class holding the conflict, sticky-button settings, plugin
 * scope and result focus state. Each child's content is handed to the runtime with an array of the
 * values it captures. Only the column is wrapped in an enterScope/exitScope pair; the overlay is
 * added after that scope closes.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import fleet.diff.frontend.DeltasViewFocus
import fleet.diff.frontend.DiffSideEditor
import fleet.diff.frontend.SplitPartScrollState
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.ui.components.editor.InterlineHostKey

/**
 * Holds every value either child needs, so invoke can split them between the column content and
 * the overlay content.
 */
internal class GitConflictViewGitConflictViewClosure1x1x1x2x1x1(
  private val editorOffset: Dp,
  private val middle: DiffSideEditor,
  private val hscrolls: Triple<SplitPartScrollState, SplitPartScrollState, SplitPartScrollState>,
  private val focusedElement: StateCell<DeltasViewFocus?>,
  private val interlineHostKey: InterlineHostKey,
  private val resultFocusState: StateCell<ResultEditorFocus>,
  private val conflictDiff: GitConflictDiffEntity,
  private val stickyButtonsOffset: Int,
  private val stickyButtonsModifier: Modifier,
  private val pluginScope: PluginScope,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(context: ElnoviaContext) {
    // With propagateMinConstraints the box passes its minimum size down, so both children are at
    // least as large as the box; the ten-slot array captures all constructor values in declaration
    // order.
    context.Box(propagateMinConstraints = true, content = elnovia.impl.Runtime.closure(arrayOfNulls<Any>(10).apply {
      this[0] = editorOffset
      this[1] = middle
      this[2] = hscrolls
      this[3] = focusedElement
      this[4] = interlineHostKey
      this[5] = resultFocusState
      this[6] = conflictDiff
      this[7] = stickyButtonsOffset
      this[8] = stickyButtonsModifier
      this[9] = pluginScope
    }) { box: BoxScope ->
      elnovia.impl.Runtime.enterScope(box as ElnoviaContext, 219)
      (box as ElnoviaContext).Column(modifier = Modifier.fillMaxSize(), content = elnovia.impl.Runtime.closure(arrayOfNulls<Any>(6).apply {
        this[0] = editorOffset
        this[1] = middle
        this[2] = hscrolls
        this[3] = focusedElement
        this[4] = interlineHostKey
        this[5] = resultFocusState
      }, GitConflictViewGitConflictViewClosure1x1x1x2x1x1x1x1(editorOffset, middle, hscrolls, focusedElement,
        interlineHostKey, resultFocusState)))
      elnovia.impl.Runtime.exitScope(box as ElnoviaContext)
      // Overlay covering the editor column, sized like the parent box
      (box as ElnoviaContext).Box(modifier = with(box) { Modifier.matchParentSize() }, content = elnovia.impl.Runtime.closure(arrayOfNulls<Any>(5).apply {
        this[0] = conflictDiff
        this[1] = stickyButtonsOffset
        this[2] = stickyButtonsModifier
        this[3] = pluginScope
        this[4] = resultFocusState
      }, GitConflictViewGitConflictViewClosure1x1x1x2x1x1x1x2(conflictDiff, stickyButtonsOffset,
        stickyButtonsModifier, pluginScope, resultFocusState)))
    })
  }
}
