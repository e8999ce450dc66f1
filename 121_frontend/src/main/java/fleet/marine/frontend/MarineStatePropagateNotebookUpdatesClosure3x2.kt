/*
 * Maps a notebook cell to a copy carrying a new status, clearing the cell first when the status
 * changes to anything other than Complete.
 */
package fleet.marine.frontend

import fleet.common.run.api.SequentialRunNodeEntity
import fleet.frontend.run.impl.terminal.History
import fleet.kernel.plugins.PluginScope
import fleet.marine.common.MarineCellStatus
import fleet.util.UID

internal class MarineStatePropagateNotebookUpdatesClosure3x2(private val status: MarineCellStatus,
                                                             private val runNode: SequentialRunNodeEntity,
                                                             private val pluginScope: PluginScope,
                                                             private val history: Map<UID, History>) : (MarineCell) -> MarineCell {
  override fun invoke(it: MarineCell): MarineCell {
    val currentStatus = it.cellStatus
    // A repeated status, or any switch to Complete, keeps the cell's content and only replaces the
    // status. Any other new status runs clear first, so the copy starts from a cleared cell.
    return if (currentStatus != status && status !is MarineCellStatus.Complete) {
      clear(it, runNode, pluginScope, history).copy(cellStatus = status)
    }
    else {
      it.copy(cellStatus = status)
    }
  }
}
