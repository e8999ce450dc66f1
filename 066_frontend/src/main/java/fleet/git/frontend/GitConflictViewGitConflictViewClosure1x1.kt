/*
 * Lays out the outer horizontal split of the three-editor conflict view as a composable function
 * object. invoke hands leftMiddleSplitState to splitView and renders each SplitModel through
 * LeftMiddleSplitContent. That class puts the left editor in one pane and a nested middle/right
 * split in the other. The other fourteen fields pass down unchanged, so all three DiffSideEditor
 * sides share one hscrolls Triple and the same focus cells.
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
import elnovia.ui.components.split.SplitDirection
import elnovia.ui.components.split.SplitModel
import elnovia.ui.components.split.SplitState
import elnovia.ui.components.split.splitView

/**
 * Only leftMiddleSplitState is used here. The other fields follow the order of
 * LeftMiddleSplitContent's constructor, so they pass one to one, and middleRightSplitState is
 * carried down for the nested split.
 */
internal class GitConflictViewGitConflictViewClosure1x1(
    val leftMiddleSplitState: StateCell<SplitState>,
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
) : @Composable (ElnoviaContext) -> Unit {

    @Composable override fun invoke(context: ElnoviaContext) {
        // All arguments are positional. left, middle and right share a type, and so do
        // editorOffset and sidePadding, so reordering them still compiles but swaps panes or
        // paddings.
        context.splitView(direction = SplitDirection.HORIZONTAL, state = leftMiddleSplitState,
                  content = closure(editorOffset, left, hscrolls, focusedElement, sidePadding, pluginScope,
                                    conflictDiff, stickyButtonsModifier, stickyButtonsOffset, resultFocusState,
                                    middleRightSplitState, middle, interlineHostKey, right) @Composable { model: SplitModel ->
                      LeftMiddleSplitContent(editorOffset, left, hscrolls, focusedElement, sidePadding, pluginScope,
                                             conflictDiff, stickyButtonsModifier, stickyButtonsOffset, resultFocusState,
                                             middleRightSplitState, middle, interlineHostKey, right)(this, model)
                  })
    }
}
