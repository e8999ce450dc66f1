/*
 * Change that marks the cell targeted by a stdin command as Running.
 */
package fleet.marine.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.common.run.api.StdinCommand
import fleet.kernel.byUidOrNull
import fleet.marine.common.MarineCellEntity
import fleet.marine.common.MarineCellStatus
import fleet.marine.common.getCellUID

internal class MarineAlacrittyRedrawTerminalClosure2x1x5x1(private val command: StdinCommand) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // Both lookups use !!, so a command without a cell UID, or with an unknown UID, throws.
    val cellUID = getCellUID(command)!!
    val entity = byUidOrNull(cellUID)!!
    change.set(entity, MarineCellEntity.statusAttr, MarineCellStatus.Running)
  }
}
