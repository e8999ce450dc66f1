/*
 * Runs as a change-scope callback that finishes one cell and returns the next StdinCommand from
 * the output entity's queue, or null when the queue is empty.
 */
package fleet.marine.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.StdinCommand
import fleet.kernel.byUidOrNull
import fleet.marine.common.MarineCellEntity
import fleet.marine.common.MarineCellStatus
import fleet.marine.common.MarineNotebookEntity
import fleet.marine.common.getCellUID
import fleet.util.UID
import java.util.concurrent.atomic.AtomicReference

// Marks the cell as complete, then takes the next queued input and records its cell as running.
internal class MarineAlacrittyRedrawTerminalCommandClosure2x1x1(
  private val notebookEntity: MarineNotebookEntity,
  private val uid: UID,
  private val timestamp: AtomicReference<Long?>,
  private val marine: MarineOutputEntity,
) : (ChangeScope) -> StdinCommand? {
  override operator fun invoke(change: ChangeScope): StdinCommand? {
    return with(change) {
      addCellIfLast(notebookEntity, uid)
      // Both !! throw NullPointerException: when no entity has this UID, or when the timestamp is
      // still unset.
      byUidOrNull(uid)!!.set(MarineCellEntity.statusAttr, MarineCellStatus.Complete(timestamp.get()!!))

      // With an empty queue, runningUID is set to null.
      marine.inputQueue.removeFirstOrNull().also { nextInput ->
        marine.runningUID = nextInput?.getCellUID()
      }
    }
  }
}
