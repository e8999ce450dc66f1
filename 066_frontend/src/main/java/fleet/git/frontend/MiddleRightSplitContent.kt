/*
 * Fills the two panes of the nested middle/right split. The middle editor goes to
 * GitConflictViewGitConflictViewClosure1x1x1x2x1x1 and the right editor to
 * GitConflictViewGitConflictViewClosure1x1x1x2x1x2. Both renderers get the same hscrolls Triple,
 * focusedElement, resultFocusState and conflictDiff objects, so the two panes share scroll and
 * focus state with the left editor.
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

/**
 * Has no split state of its own, because MiddleRightSplitScope has already given
 * middleRightSplitState to splitView before building this class.
 */
internal class MiddleRightSplitContent(
    val editorOffset: Dp,
    val middle: DiffSideEditor,
    val hscrolls: Triple<SplitPartScrollState, SplitPartScrollState, SplitPartScrollState>,
    val focusedElement: StateCell<DeltasViewFocus?>,
    val interlineHostKey: InterlineHostKey,
    val resultFocusState: StateCell<ResultEditorFocus>,
    val conflictDiff: GitConflictDiffEntity,
    val stickyButtonsOffset: Int,
    val stickyButtonsModifier: Modifier,
    val pluginScope: PluginScope,
    val right: DiffSideEditor,
    val sidePadding: Dp,
) : @Composable (SplitContext, SplitModel) -> Unit {

    @Composable override fun invoke(splitContext: SplitContext, model: SplitModel) {
        // The leading values are the keys the pane content is memoized on.
        splitContext.first(content =
            closure(editorOffset, middle, hscrolls, focusedElement, interlineHostKey, resultFocusState, conflictDiff,
                    stickyButtonsOffset, stickyButtonsModifier, pluginScope) @Composable {
                // Only the middle pane gets interlineHostKey, and it gets no sidePadding.
                GitConflictViewGitConflictViewClosure1x1x1x2x1x1(editorOffset, middle, hscrolls, focusedElement,
                                                                 interlineHostKey, resultFocusState, conflictDiff,
                                                                 stickyButtonsOffset, stickyButtonsModifier,
                                                                 pluginScope)(this)
            })
        // The right pane's renderer has the same argument list as the left pane's in
        // LeftMiddleSplitContent, with right instead of left. That order differs from the middle
        // pane's above, so each call must follow its own constructor.
        splitContext.second(content =
            closure(editorOffset, right, hscrolls, focusedElement, sidePadding, pluginScope, conflictDiff,
                    stickyButtonsModifier, stickyButtonsOffset, resultFocusState) @Composable {
                // middle and right share the DiffSideEditor type, so passing the wrong one here
                // would compile without error.
                GitConflictViewGitConflictViewClosure1x1x1x2x1x2(editorOffset, right, hscrolls, focusedElement,
                                                                 sidePadding, pluginScope, conflictDiff,
                                                                 stickyButtonsModifier, stickyButtonsOffset,
                                                                 resultFocusState)(this)
            })
    }
}
