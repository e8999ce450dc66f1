/*
 * Models terminal events as a sealed, serializable command family, so consumers can match every
 * case exhaustively; each case carries a timestamp and a meta map that defaults to empty.
 * ProcessLaunched keeps only an entity UID and resolves it on read.
 */
package fleet.common.run.api

import fleet.api.ProtocolPath
import fleet.api.exec.Line
import fleet.api.exec.ScreenState
import fleet.common.run.api.output.EntityWithOutput
import fleet.kernel.byUidOrNull
import fleet.util.UID
import kotlinx.serialization.Serializable

@Serializable
sealed class TerminalCommand : CommandWithMeta {
  abstract val timestamp: Long

  @Serializable
  data class ProcessLaunched(private val runNodeEntityUid: UID, override val timestamp: Long, override val meta: Meta = emptyMap()) : TerminalCommand() {
    val entityWithOutput: EntityWithOutput?
      get() {
        // Resolved on each read, not stored, so only the UID is serialized; a missing UID yields
        // null, while an entity of another type throws ClassCastException.
        return byUidOrNull(runNodeEntityUid) as EntityWithOutput?
      }

    companion object
  }

  @Serializable
  data class UpdateScreen(val screen: ScreenState, override val timestamp: Long, override val meta: Meta = emptyMap()) : TerminalCommand()

  @Serializable
  data class AppendHistory(val line: Line, val lineNumber: Long, override val timestamp: Long, override val meta: Meta = emptyMap()) : TerminalCommand()

  @Serializable
  data class ExecutionUnitBegin(val command: String, override val timestamp: Long, override val meta: Meta = emptyMap()) : TerminalCommand()

  @Serializable
  data class ExecutionUnitComplete(
    val screen: kotlin.collections.List<Line>,
    val prompt: kotlin.collections.List<Line>,
    val exitCode: Int,
    val elapsedTime: Long,
    val workingDirectory: ProtocolPath?,
    override val timestamp: Long,
    override val meta: Meta = emptyMap(),
  ) : TerminalCommand()

  companion object
}
