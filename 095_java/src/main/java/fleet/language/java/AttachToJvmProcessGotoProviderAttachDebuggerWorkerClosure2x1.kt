/*
 * Runs the attach worker for one debug session: it first suspends in waitFor on a closure built
 * from the session, then reads the session's children sync state. If fetching failed, it logs the
 * error and applies a change to the JVM attach entity linked to the session. If fetching
 * succeeded, it records a command channel through a change and forwards that channel's commands to
 * the debug workspace. Any other state does nothing.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugWorkspaceApi
import fleet.common.topology.all
import fleet.java.common.JvmAttachedEntity
import fleet.kernel.change
import fleet.kernel.waitFor
import fleet.protocol.debug.DebugSessionCommand
import fleet.rpc.client.durable
import fleet.util.logging.KLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel

// Once the session is ready, either records a failed attach or keeps forwarding
// session commands to the debug workspace.
internal class AttachToJvmProcessGotoProviderAttachDebuggerWorkerClosure2x1(
  private val session: DebugSessionEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    waitFor(AttachToJvmProcessGotoProviderAttachDebuggerWorkerClosure2x1x1(session))
    when (val childrenSyncState = session.childrenSyncState) {
      is ChildrenSyncState.FetchFailed -> {
        // The lookup by the non-unique session attribute may find no entity, and then nothing is
        // logged or changed.
        entityOnNonUniqueAttribute(JvmAttachedEntity.SessionAttr, session)
          ?.let { attachRunNode ->
            logger.warn { "Cannot attach debugger: ${childrenSyncState.error}" }
            change(AttachToJvmProcessGotoProviderAttachDebuggerWorkerClosure2x1x2x2(attachRunNode))
          }
      }
      is ChildrenSyncState.Fetched -> {
        val sessionCommand = Channel<DebugSessionCommand>(capacity = 1024)
        change(AttachToJvmProcessGotoProviderAttachDebuggerWorkerClosure2x1x3(sessionCommand, session))
        durable {
          // This sink is created inside durable, so each run of the block gets its own sink, while
          // sessionCommand, created outside, is shared by every run.
          val newSink = Channel<DebugSessionCommand>(capacity = 1024)
          // coroutineScope does not return until the launched forwarder finishes as well.
          coroutineScope {
            launch(block = AttachToJvmProcessGotoProviderAttachDebuggerWorkerClosure2x1x4x1x1(sessionCommand, newSink))
            // single() throws unless exactly one DebugWorkspaceApi entry is found.
            val api = all(DebugWorkspaceApi).single().api
            api.connectToSession(session.debugSessionId, newSink)
          }
        }
      }
      else -> Unit
    }
  }

  private companion object {
    val logger: KLogger by lazy(AttachToJvmProcessGotoProviderLoggerClosure2)
  }
}
