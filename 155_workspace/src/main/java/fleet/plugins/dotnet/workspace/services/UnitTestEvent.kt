/*
 * Serializable messages describing a unit test session: the initial node tree, node additions,
 * status changes, output, removals, session end and a debug-process request. After the initial
 * tree, nodes are referred to by integer id, and NodeAdded names its parent the same way.
 */
package fleet.plugins.dotnet.workspace.services

import fleet.rpc.core.SendChannelSerializer
import kotlinx.coroutines.channels.SendChannel
import kotlinx.serialization.Serializable

@Serializable
sealed class UnitTestEvent {
  @Serializable
  data class TestTreeInitial(val root: UnitTestNodeDto) : UnitTestEvent()

  @Serializable
  data class NodeAdded(val parentId: Int, val node: UnitTestNodeDto) : UnitTestEvent()

  @Serializable
  data class NodeChanged(val id: Int, val itemStatus: UnitTestItemStatus, val shortMessage: String?) : UnitTestEvent()

  @Serializable
  data class NodeOutput(val id: Int, val messageType: OutputMessageType, val message: String) : UnitTestEvent()

  @Serializable
  data class SessionFinished(val status: RunUnitTestsStatus, val message: String) : UnitTestEvent()

  @Serializable
  data class NodeRemoved(val nodeId: Int) : UnitTestEvent()

  /**
   * The origin channel is serialized with SendChannelSerializer, so the receiver can send
   * UnitTestDebuggerProcessInfo back through it.
   */
  @Serializable
  data class UnitTestDebugProcessRequest(val launchSettings: ProcessLaunchSettings, @Serializable(with = SendChannelSerializer::class) val origin: SendChannel<UnitTestDebuggerProcessInfo>) : UnitTestEvent()
}
