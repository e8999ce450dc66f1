/*
 * Describes how a debugger reaches its target process as one serializable, closed set of variants:
 * attach to a running process by pid and architecture, launch an executable with runtime,
 * arguments and environment, or connect by address and port.
 */
package fleet.plugins.dotnet.workspace.runTasks

import fleet.protocol.debug.ProcessArchitecture
import kotlinx.serialization.Serializable

@Serializable
sealed class DebuggerProcessInfo {
  /**
   * True for both attach variants, false only for DotnetStartInfo.
   */
  abstract val isAttach: Boolean

  @Serializable
  data class DotnetAttachInfo(val pid: Int, val platform: ProcessArchitecture) : DebuggerProcessInfo() {
    override val isAttach: Boolean get() = true
  }

  @Serializable
  data class DotnetStartInfo(
    val runtimeInfo: DotnetCoreRuntime,
    val exePath: String,
    val workingDirectory: String,
    val arguments: Array<String>,
    val environmentVariables: Map<String, String>,
    val runtimeArguments: Array<String>,
    val executeAsIs: Boolean,
  ) : DebuggerProcessInfo() {
    override val isAttach: Boolean get() = false
  }

  @Serializable
  data class MonoAttachInfo(val address: String, val port: Int) : DebuggerProcessInfo() {
    override val isAttach: Boolean get() = true
  }
}
