/*
 * Carries a child process's port, process id and optional browser URL.
 */
package fleet.javascript.protocol

import kotlinx.serialization.Serializable

/**
 * browserUrl defaults to null, so it may be left out.
 */
@Serializable
data class NodeDebuggerChildProcess(
  val port: Int,
  val pid: Int,
  val browserUrl: String? = null,
)
