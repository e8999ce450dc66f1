/*
 * Opens the nested horizontal split for the middle and right editors. invoke passes
 * middleRightSplitState to splitView and renders each SplitModel through MiddleRightSplitContent.
 * It sits in the second pane of the outer split filled by LeftMiddleSplitContent. The two
 * splitView calls give three panes, each split with its own StateCell.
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
 * middleRightSplitState comes first. The twelve fields after it follow the order of
 * MiddleRightSplitContent's constructor, so the call below forwards them one to one.
 */
internal class MiddleRightSplitScope(
    val middleRightSplitState: StateCell<SplitState>,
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
) : @Composable (ElnoviaContext) -> Unit {

    @Composable override fun invoke(context: ElnoviaContext) {
        // The content lambda captures every field except middleRightSplitState, which only this
        // splitView call uses.
        context.splitView(direction = SplitDirection.HORIZONTAL, state = middleRightSplitState,
                  content = closure(editorOffset, middle, hscrolls, focusedElement, interlineHostKey, resultFocusState,
                                    conflictDiff, stickyButtonsOffset, stickyButtonsModifier, pluginScope, right,
                                    sidePadding) @Composable { model: SplitModel ->
                      MiddleRightSplitContent(editorOffset, middle, hscrolls, focusedElement, interlineHostKey,
                                              resultFocusState, conflictDiff, stickyButtonsOffset, stickyButtonsModifier,
                                              pluginScope, right, sidePadding)(this, model)
                  })
    }
}
