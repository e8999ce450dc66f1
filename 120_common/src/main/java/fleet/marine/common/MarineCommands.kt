package fleet.marine.common

import com.jetbrains.rhizomedb.entity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.run.api.CommandWithMeta
import fleet.common.run.api.StdinCommand
import fleet.common.run.api.TerminalCommand
import fleet.util.UID

/** Meta key of the uid of the Marine cell a command belongs to. */
const val MARINE_CELL_UID_META_KEY: String = "marine.cellUID"

/** Meta key that marks stdin as the input of a cell to execute, not keystrokes to a running one. */
const val MARINE_EXEC_INPUT_META_KEY: String = "marine.execInput"

/** The uid of the Marine cell this command belongs to, if it carries one. */
fun CommandWithMeta.getCellUID(): UID? = meta[MARINE_CELL_UID_META_KEY]?.let { UID.fromString(it) }

@JvmName("getCellUIDOf")
fun getCellUID(command: CommandWithMeta): UID? = command.getCellUID()

/** This input tagged with the uid of the cell it belongs to. */
fun StdinCommand.withCellUID(uid: UID): StdinCommand = copy(meta = meta + (MARINE_CELL_UID_META_KEY to uid.toString()))

/** This input marked as the input of a cell to execute. */
fun StdinCommand.asExecInput(): StdinCommand = copy(meta = meta + (MARINE_EXEC_INPUT_META_KEY to "true"))

/** True when this input is the input of a cell to execute (see [asExecInput]). */
fun StdinCommand.isExecInput(): Boolean = meta[MARINE_EXEC_INPUT_META_KEY] == "true"

/** This terminal command tagged with the uid of the cell it belongs to; with no uid it is returned as it is. */
@Suppress("UNCHECKED_CAST")
fun <T : TerminalCommand> T.withCellUID(uid: UID?): T {
  if (uid == null) return this
  val tagged = meta + (MARINE_CELL_UID_META_KEY to uid.toString())
  return when (val command: TerminalCommand = this) {
    is TerminalCommand.ProcessLaunched -> command.copy(meta = tagged)
    is TerminalCommand.UpdateScreen -> command.copy(meta = tagged)
    is TerminalCommand.AppendHistory -> command.copy(meta = tagged)
    is TerminalCommand.ExecutionUnitBegin -> command.copy(meta = tagged)
    is TerminalCommand.ExecutionUnitComplete -> command.copy(meta = tagged)
  } as T
}

/** True while the cell waits for its turn or runs. */
val MarineCellStatus.inProgress: Boolean
  get() = this == MarineCellStatus.Waiting || this == MarineCellStatus.Running

/** True when this document is the input of a Marine cell. Reads the database. */
val DocumentEntity.isMarineInput: Boolean
  get() = entity(MarineCellEntity.documentAttr, this) != null

/** True when this editor shows the input of a Marine cell. Reads the database. */
val EditorEntity.isMarineInput: Boolean
  get() = document.isMarineInput
