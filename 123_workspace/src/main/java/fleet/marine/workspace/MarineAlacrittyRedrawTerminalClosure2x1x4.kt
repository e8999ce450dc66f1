/*
 * Change that calls addCellIfLast for the notebook with a freshly generated random UID.
 */
package fleet.marine.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.marine.common.MarineNotebookEntity
import fleet.util.UID

internal class MarineAlacrittyRedrawTerminalClosure2x1x4(private val notebookEntity: MarineNotebookEntity) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.addCellIfLast(notebookEntity, UID.random())
  }
}
