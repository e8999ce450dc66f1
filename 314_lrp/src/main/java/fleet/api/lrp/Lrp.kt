package fleet.api.lrp

import fleet.api.EnvironmentOpts
import fleet.api.ExitStatus
import fleet.api.IOError
import fleet.api.ProtocolPath
import fleet.rpc.core.Blob
import fleet.rpc.core.ReceiveChannelSerializer
import fleet.rpc.core.SendChannelSerializer
import fleet.util.UID
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The id of a long-running process (a backend the workspace keeps running). */
@Serializable
data class LrpTaskId(val uid: UID) {
  override fun toString(): String = uid.id
}

/** The id of a process on its host. */
@Serializable
data class Pid(val pid: Int) {
  override fun toString(): String = pid.toString()
}

/** How a long-running process is asked to stop. */
@Serializable
enum class TerminationSignal { CloseStdin, Terminate, Kill }

/** Stop with [signal], then kill the process if it still runs after [timeoutMs]. */
@Serializable
data class TerminationStrategy(val signal: TerminationSignal, val timeoutMs: Long)

/** What a long-running process is started with. */
@Serializable
data class LrpTaskArguments(
  val program: String,
  val arguments: List<String>,
  val workingDir: ProtocolPath?,
  val envs: EnvironmentOpts = EnvironmentOpts.Merge(),
  val termination: TerminationStrategy = TerminationStrategy(TerminationSignal.Terminate, 10_000),
)

/** The state of a long-running process. */
@Serializable
sealed class LrpTaskStatus {
  @Serializable @SerialName("Starting")
  data object Starting : LrpTaskStatus()

  @Serializable @SerialName("Running")
  data class Running(val pid: Pid) : LrpTaskStatus()

  @Serializable @SerialName("Completed")
  data class Completed(val exitStatus: ExitStatus) : LrpTaskStatus()

  @Serializable @SerialName("Failed")
  data class Failed(val error: IOError) : LrpTaskStatus()
}

/** The streams a client attaches to a long-running process: what it writes to its input and reads from its outputs. */
@Serializable
data class Stdio(
  @Serializable(with = ReceiveChannelSerializer::class) val stdin: ReceiveChannel<Blob>,
  @Serializable(with = SendChannelSerializer::class) val stdout: SendChannel<Blob>,
  @Serializable(with = SendChannelSerializer::class) val stderr: SendChannel<Blob>,
)
