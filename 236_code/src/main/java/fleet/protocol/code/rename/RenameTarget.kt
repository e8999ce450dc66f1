package fleet.protocol.code.rename

import fleet.protocol.code.navigation.SymbolDefinition
import fleet.util.UID
import kotlinx.serialization.Serializable

/** A symbol that a rename session can rename; [id] names it in the session's later calls. */
@Serializable
data class RenameTarget(
  val id: UID,
  val definition: SymbolDefinition,
)
