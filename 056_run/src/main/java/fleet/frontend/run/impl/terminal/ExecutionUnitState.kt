/*
 * Describes one terminal execution unit as a closed, serializable set of states: waiting for shell
 * input, running a command, or finished with that command's exit code. Every state carries a
 * working directory and a timestamp.
 */
package fleet.frontend.run.impl.terminal

import fleet.api.ProtocolPath
import kotlinx.serialization.Serializable

@Serializable
sealed interface ExecutionUnitState {
  /**
   * Nullable in every state, so readers must handle a missing directory.
   */
  val workingDirectory: ProtocolPath?
  val timestamp: Long

  @Serializable
  data class ShellInput(
    override val workingDirectory: ProtocolPath?,
    override val timestamp: Long,
  ) : ExecutionUnitState

  @Serializable
  data class ExecutionInProgress(
    override val workingDirectory: ProtocolPath?,
    val command: String,
    override val timestamp: Long,
  ): ExecutionUnitState

  /**
   * Only this state has an exit code; it also keeps the command that produced it.
   */
  @Serializable
  data class ExecutionFinished(
    override val workingDirectory: ProtocolPath?,
    val command: String,
    val exitCode: Int,
    override val timestamp: Long,
  ) : ExecutionUnitState
}
