/*
 * Change that marks the cell with the given UID as Complete, using the recorded timestamp. It then
 * takes the next queued stdin command and records that command's cell as the running one.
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

internal class MarineAlacrittyRedrawTerminalCommandClosure2x1x1(
  private val notebookEntity: MarineNotebookEntity,
  private val uid: UID,
  private val timestamp: AtomicReference<Long?>,
  private val marine : MarineOutputEntity
) : (ChangeScope) -> StdinCommand? {
  override fun invoke(change: ChangeScope) : StdinCommand? {
    addCellIfLast(change, notebookEntity, uid)
    val cellEntity = byUidOrNull(uid)!!
    // The timestamp must already be set when this runs, because a null value throws here.
    change.set(cellEntity, MarineCellEntity.statusAttr, MarineCellStatus.Complete(timestamp.get()!!))

    // If the queue is empty, nextInput is null, so runningUID is cleared and null is returned.
    val nextInput = marine.inputQueue.removeFirstOrNull()
    change.set(marine, MarineOutputEntity.runningUIDAttr, nextInput?.let { getCellUID(it) })
    return nextInput
  }
}
