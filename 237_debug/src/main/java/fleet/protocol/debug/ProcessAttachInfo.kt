package fleet.protocol.debug

import kotlinx.serialization.Serializable

/** A process the debugger can attach to, with the text shown for it. */
@Serializable
sealed class ProcessAttachInfo {
  abstract val pid: Int
  abstract val displayText: String

  /** A process of the host, by its id and command line. */
  @Serializable
  data class LocalProcessAttachInfo(
    override val pid: Int,
    val commandLine: String,
    val architecture: ProcessArchitecture,
    override val displayText: String,
  ) : ProcessAttachInfo()

  /** A debuggee listening at `host:port`; [pid] is -1 when unknown. */
  @Serializable
  data class SocketProcessAttachInfo(
    override val pid: Int,
    val address: String,
    val isLocal: Boolean,
    override val displayText: String,
  ) : ProcessAttachInfo()
}
