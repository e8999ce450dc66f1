/*
 * Holds a plugin scope, a conflict diff and a side, and when invoked as a suspend function hands
 * all three to applySideAndMarkResolved.
 */
package fleet.git.frontend

import fleet.diff.common.ThreeSideDiffSide
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope

internal class GitConflictViewAcceptButtonsActionsClosure1x1x1(
  private val pluginScope: PluginScope,
  private val conflictDiff: GitConflictDiffEntity,
  private val side: ThreeSideDiffSide
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    applySideAndMarkResolved(
      pluginScope,
      conflictDiff,
      side
    )
  }
}
