package fleet.api

import fleet.rpc.core.DeferredSerializer
import kotlinx.coroutines.Deferred
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import java.util.TreeMap

/** A started process: its id on its host and its exit status, which comes when it ends. */
@Serializable
data class SpawnedProcess(
  val pid: Int,
  @Serializable(with = DeferredSerializer::class) val exitCode: Deferred<ExitStatus>,
) {
  val exitStatus: Deferred<ExitStatus> get() = exitCode
}

/** A terminal of [width] columns and [height] rows that a process runs in. */
@Serializable
data class Pty(
  val width: Int,
  val height: Int,
  val builtinPty: Boolean = false,
  val authenticate: Boolean = false,
) {
  constructor(columns: Int, rows: Int, flushToDevice: Boolean) : this(width = columns, height = rows, builtinPty = flushToDevice)
}

/** The environment a process gets: the host's with these variables added, or only these. */
@Serializable
sealed class EnvironmentOpts {
  abstract val environment: Map<String, String>

  @Serializable @SerialName("Merge")
  data class Merge(override val environment: Map<String, String> = emptyMap()) : EnvironmentOpts()

  @Serializable @SerialName("Replace")
  data class Replace(override val environment: Map<String, String>) : EnvironmentOpts()

  /** This environment applied to [base]. */
  fun applyTo(base: Map<String, String>): Map<String, String> = when (this) {
    is Merge -> base + environment
    is Replace -> environment
  }
}

/** The environment of a host, with the system whose rules (case of names) it follows. */
@Serializable
data class OsAwareEnvironment(val os: Os, val environment: Map<String, String>) {
  /** The variables; on Windows their names are looked up ignoring case. */
  fun toMap(): Map<String, String> =
    if (os.isWindows) TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER).also { it.putAll(environment) } else environment
}

/** The environment variables of the host that [ExecApi] runs processes on. */
suspend fun ExecApi.getEnvironment(): Map<String, String> = getEnvironmentInternal().toMap()

@JvmName("getEnvironmentOf")
suspend fun getEnvironment(exec: ExecApi): Map<String, String> = exec.getEnvironment()

/** The code the process exited with, or null when it ended otherwise. */
val ExitStatus.exitCode: Int?
  @JvmName("exitCodeOf") get() = (this as? ExitStatus.ExitCode)?.code

fun ExitStatus.getExitCode(): Int? = exitCode

@JvmName("getExitCodeOf")
fun getExitCode(exitStatus: ExitStatus): Int? = exitStatus.exitCode

/** True when the process exited with code 0. */
val ExitStatus.isSuccess: Boolean
  @JvmName("isSuccessOf") get() = exitCode == 0

fun ExitStatus.isSuccess(): Boolean = exitCode == 0

/** The state of a process as the host reports it. */
@Serializable
enum class ProcessStatus { Run, Sleep, Idle, Stop, Zombie, Tracing, Dead, Wakekill, Waking, Parked, LockBlocked, Unknown }
