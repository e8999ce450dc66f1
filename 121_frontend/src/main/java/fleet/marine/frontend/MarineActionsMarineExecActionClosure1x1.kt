/*
 * Runs a notebook cell's input. It snapshots the cell, then in a launched coroutine skips cells
 * already in progress, moves focus to the output part, and sends the input text as a stdin command
 * tagged with the cell uid. It then clears the entity's history navigation attributes.
 */
package fleet.marine.frontend

import andel.text.charSequence
import fleet.common.run.api.StdinCommand
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.shared
import fleet.marine.common.MarineCellEntity
import fleet.marine.common.asExecInput
import fleet.marine.common.inProgress
import fleet.marine.common.withCellUID
import fleet.rpc.core.Blob
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.launch
import elnovia.Cell
import elnovia.StateCell
import elnovia.model.PerformScope
import elnovia.readNonReactive

internal class MarineActionsMarineExecActionClosure1x1(
  private val cellState: Cell<MarineCell>,
  private val selectorState: StateCell<MarineCellFocus?>,
  private val keyboard: SendChannel<StdinCommand>,
) : (PerformScope) -> Unit {
  override fun invoke(p1: PerformScope) {
    // Read once and non-reactively, so the coroutine works on the cell as it was when the action
    // fired, including its inProgress status.
    val cell = cellState.readNonReactive()
    p1.coroutineScope.launch {
      if (cell.cellStatus.inProgress) return@launch
      // A null focus stays null; only an existing focus is copied with part OUTPUT.
      selectorState.update { it?.copy(part = MarineCellPart.OUTPUT) }
      val text = cell.inputEditorState.document.text.view().charSequence().toString()
      // With no charset given, the blob holds the text's UTF-8 bytes.
      val rawText = text.toByteArray()
      val command = StdinCommand(Blob(rawText))
      keyboard.send(command.withCellUID(cell.uid).asExecInput())
      // If no entity matches the uid, the command has still been sent; only the history reset is
      // skipped.
      val cellEntity = byUidOrNull<MarineCellEntity>(cell.uid) ?: return@launch
      // A fresh execution resets history navigation state
      change {
        shared {
          cellEntity[MarineCellEntity.currentHistoryEntryAttr] = null
          cellEntity[MarineCellEntity.commandBackupAttr] = null
        }
      }
    }
  }
}
