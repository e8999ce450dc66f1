/*
 * Fills the two panes of the outer conflict split. The first pane shows the left editor through
 * GitConflictViewGitConflictViewClosure1x1x1x1. The second shows MiddleRightSplitScope, which
 * opens a further horizontal split. Each pane gets only the values its renderer takes, so
 * middleRightSplitState, middle, interlineHostKey and right skip the first pane, while hscrolls,
 * focusedElement and resultFocusState reach both.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

import fleet.diff.frontend.DeltasViewFocus
import fleet.diff.frontend.DiffSideEditor
import fleet.diff.frontend.SplitPartScrollState
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.impl.closure
import elnovia.ui.components.editor.InterlineHostKey
import elnovia.ui.components.split.SplitContext
import elnovia.ui.components.split.SplitModel
import elnovia.ui.components.split.SplitState

internal class LeftMiddleSplitContent(
    val editorOffset: Dp,
    val left: DiffSideEditor,
    val hscrolls: Triple<SplitPartScrollState, SplitPartScrollState, SplitPartScrollState>,
    val focusedElement: StateCell<DeltasViewFocus?>,
    val sidePadding: Dp,
    val pluginScope: PluginScope,
    val conflictDiff: GitConflictDiffEntity,
    val stickyButtonsModifier: Modifier,
    val stickyButtonsOffset: Int,
    val resultFocusState: StateCell<ResultEditorFocus>,
    val middleRightSplitState: StateCell<SplitState>,
    val middle: DiffSideEditor,
    val interlineHostKey: InterlineHostKey,
    val right: DiffSideEditor,
) : @Composable (SplitContext, SplitModel) -> Unit {

    /**
     * Both panes are declared on the same splitContext, first then second. Each pane renderer is
     * built from the current field values every time its content runs.
     */
    @Composable override fun invoke(splitContext: SplitContext, model: SplitModel) {
        splitContext.first(content = closure(editorOffset, left, hscrolls, focusedElement, sidePadding, pluginScope,
                                             conflictDiff, stickyButtonsModifier, stickyButtonsOffset,
                                             resultFocusState) @Composable {
            // The left pane gets sidePadding but no interlineHostKey. The middle pane in
            // MiddleRightSplitContent gets the reverse.
            GitConflictViewGitConflictViewClosure1x1x1x1(editorOffset, left, hscrolls, focusedElement, sidePadding,
                                                         pluginScope, conflictDiff, stickyButtonsModifier,
                                                         stickyButtonsOffset, resultFocusState)(this)
        })
        // The right-hand part is itself split into the middle and right editors.
        splitContext.second(content = closure(middleRightSplitState, editorOffset, middle, hscrolls, focusedElement,
                                              interlineHostKey, resultFocusState, conflictDiff, stickyButtonsOffset,
                                              stickyButtonsModifier, pluginScope, right,
                                              sidePadding) @Composable {
            // middleRightSplitState comes first here because MiddleRightSplitScope's constructor
            // lists it first. That class uses it for its own splitView.
            MiddleRightSplitScope(middleRightSplitState, editorOffset, middle, hscrolls, focusedElement, interlineHostKey,
                                  resultFocusState, conflictDiff, stickyButtonsOffset, stickyButtonsModifier,
                                  pluginScope, right, sidePadding)(this)
        })
    }
}
