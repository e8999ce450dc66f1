/*
 * Suspend action that runs mergeSimpleChanges for one side of a conflict diff, then asks the
 * result editor to take focus.
 */
package fleet.git.frontend

import fleet.diff.common.ThreeSideDiffSide
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope

import elnovia.StateCell

internal class GitConflictViewAcceptButtonsActionsClosure1x2x1(
  private val pluginScope: PluginScope,
  private val conflictDiff: GitConflictDiffEntity,
  private val side: ThreeSideDiffSide,
  private val resultEditorFocus: StateCell<ResultEditorFocus>,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    mergeSimpleChanges(
      pluginScope,
      conflictDiff,
      side
    )
    // Runs only after the merge call returns, so focus is requested once merging has finished.
    resultEditorFocus.setNeedFocus(true)
  }
}
