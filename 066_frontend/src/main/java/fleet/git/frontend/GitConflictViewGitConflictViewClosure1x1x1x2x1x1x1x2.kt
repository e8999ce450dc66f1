/*
 * Draws a sticky row with the Merge Simple Changes button. On each composition it checks whether
 * any unresolved fragment is auto-resolvable and enables the button only then. A click starts a
 * saga on conflictDiff that merges simple changes against the BASE side and then requests focus on
 * the result editor.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.compose.theme.components.LargeButton
import fleet.diff.common.ThreeSideDiffSide
import fleet.diff.frontend.sticky
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ElnoviaContext
import elnovia.StateCell

internal class GitConflictViewGitConflictViewClosure1x1x1x2x1x1x1x2(
    private val conflictDiff: GitConflictDiffEntity,
    private val stickyButtonsOffset: Int,
    private val stickyButtonsModifier: Modifier,
    private val pluginScope: PluginScope,
    private val resultFocusState: StateCell<ResultEditorFocus>,
) : @Composable (BoxScope) -> Unit {
    /**
     * Example: with three fragments, resolvedFragments {0} and only fragment 1 autoResolvable,
     * fragment 1 passes the filter and the button is enabled; were fragment 1 resolved, it would
     * be disabled.
     */
    @Composable override fun invoke(box: BoxScope) {
        // Only fragments that are not resolved yet count as auto-resolvable
        val hasResolvable = conflictDiff.fragmentsMeta.filterIndexed { index, _ ->
            index !in conflictDiff.resolvedFragments
        }.any { it.autoResolvable }

        (box as ElnoviaContext).sticky(true, stickyButtonsOffset) {
            Row(
                modifier = stickyButtonsModifier,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                LargeButton(
                    enabled = hasResolvable,
                    text = "Merge Simple Changes",
                    handler = {
                        pluginScope.saga(conflictDiff) {
                            mergeSimpleChanges(pluginScope, conflictDiff, ThreeSideDiffSide.BASE)
                            // Runs after mergeSimpleChanges returns within the saga, so focus
                            // moves only once the merge is done.
                            resultFocusState.setNeedFocus(true)
                        }
                    },
                )
                // The weighted Spacer fills the rest of the row, keeping the button at its start.
                Spacer(Modifier.weight(1f))
            }
        }
    }
}
