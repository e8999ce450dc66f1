/*
 * Connects a JVM debugger to a host and port, and registers the attach action, the JVM attach
 * handler and a worker. `attach` records the address through a saga. It then attaches directly if
 * a `DebugBackendApi` is present, or falls back otherwise. The worker watches every debug session
 * until its children sync settles, then removes a failed attach record or creates a command
 * channel for a fetched session.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.common.debug.ChildrenSyncState
import fleet.common.debug.DebugSessionEntity
import fleet.common.topology.all
import fleet.frontend.debug.DebugSessionChannelEntity
import fleet.frontend.debug.attachToProcessAction
import fleet.frontend.debug.attachToProcessHandler
import fleet.java.common.JvmAttachedEntity
import fleet.java.common.attachJvmDebugger
import fleet.java.protocol.JvmDebugAddress
import fleet.java.protocol.jvmDebuggerId
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.waitFor
import fleet.protocol.debug.DebugBackendApi
import fleet.protocol.debug.DebugSessionCommand
import fleet.rpc.client.durable
import fleet.util.logging.KLogger
import kotlinx.coroutines.channels.Channel

private val logger: KLogger by lazy(AttachToJvmProcessGotoProviderLoggerClosure2)

internal fun attach(host: String, port: Int) {
  val networkAddress = JvmDebugAddress(null, host, port)
  val client = findPluginScope(JavaPlugin)
  client.saga {
    change(AttachToJvmProcessGotoProviderAttachClosure1x1(networkAddress))
  }
  // Attaches directly only when at least one `DebugBackendApi` is found across the topology.
  if (all(DebugBackendApi).any()) {
    client.changeAsync {
      attachJvmDebugger(networkAddress)
    }
  }
  else client.changeAsync(AttachToJvmProcessGotoProviderAttachClosure3)
}

fun ContributionScope.registerActions() {
  attachToProcessAction(AttachToJvmProcessGotoProviderRegisterActionsClosure)
  attachToProcessHandler(jvmDebuggerId, AttachToJvmProcessHandler())
  worker(AttachToJvmProcessGotoProviderRegisterActionsClosure2)
}

internal suspend fun attachDebuggerWorker() {
  launchOnEachEntity(DebugSessionEntity) { session ->
    // Wait until the session's children are either fetched or failed to fetch
    waitFor {
      session.childrenSyncState is ChildrenSyncState.FetchFailed ||
      session.childrenSyncState == ChildrenSyncState.Fetched
    }

    // Copying the state into a local value lets the `is` check smart-cast it, so `error` can be
    // read.
    val childrenSyncState = session.childrenSyncState
    if (childrenSyncState is ChildrenSyncState.FetchFailed) {
      // Only sessions linked to a `JvmAttachedEntity` through `sessionAttr` are cleaned up; others
      // are just skipped.
      val attachRunNode = entityOnNonUniqueAttribute(JvmAttachedEntity.sessionAttr, session)
      if (attachRunNode != null) {
        logger.warn { "Cannot attach debugger: ${childrenSyncState.error}" }
        change { shared { delete(attachRunNode) } }
      }
    }
    // After `waitFor`, this returns exactly on the `FetchFailed` path.
    if (childrenSyncState !is ChildrenSyncState.Fetched) {
      return@launchOnEachEntity
    }

    // With capacity 1024, `send` suspends only once 1024 commands wait unread.
    val sessionCommand = Channel<DebugSessionCommand>(1024)
    // Storing the channel in an entity lets other code find it through the session.
    change {
      new(DebugSessionChannelEntity) {
        it[DebugSessionChannelEntity.channelAttr] = sessionCommand
        it[DebugSessionChannelEntity.sessionEntityAttr] = session
      }
    }

    durable(AttachToJvmProcessGotoProviderAttachDebuggerWorkerClosure2x4(session, sessionCommand))
  }
}
