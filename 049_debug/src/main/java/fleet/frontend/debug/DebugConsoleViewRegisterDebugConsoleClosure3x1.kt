/*
 * Maps a rete match, which joins a copy-output entity with a notebook and run-node pair, to that
 * pair alone.
 */
package fleet.frontend.debug

import fleet.common.debug.DebugConsoleCopyOutputEntity
import fleet.common.run.api.RunNodeEntity
import fleet.kernel.rete.JoinPair
import fleet.kernel.rete.Match

internal object DebugConsoleViewRegisterDebugConsoleClosure3x1 : (Match<JoinPair<DebugConsoleCopyOutputEntity, Pair<NotebookEntity, RunNodeEntity>, RunNodeEntity>>) -> Pair<NotebookEntity, RunNodeEntity> {
  override fun invoke(it: Match<JoinPair<DebugConsoleCopyOutputEntity, Pair<NotebookEntity, RunNodeEntity>, RunNodeEntity>>): Pair<NotebookEntity, RunNodeEntity> {
    // Only the join's right value, the (NotebookEntity, RunNodeEntity) pair, is returned; the rest
    // of the match is dropped.
    return it.value.right
  }
}
