/*
 * Stores a JVM debug address and, when a debug backend exists, attaches a debugger to it;
 * otherwise it reports an error. `attach` writes the address into a single dialog-data entity
 * through a saga on the Java plugin scope. It then checks for any `DebugBackendApi` entity and
 * queues either the attach or an error notification with `changeAsync`. `registerActions`
 * registers the attach action, a handler keyed by `jvmDebuggerId` and a worker.
 * `attachDebuggerWorker` starts a durable closure for each `DebugSessionEntity`.
 */
package fleet.language.java

import fleet.common.debug.DebugSessionEntity
import fleet.common.topology.all
import fleet.frontend.core.frontendDbStorageKey
import fleet.frontend.debug.attachToProcessAction
import fleet.frontend.debug.attachToProcessHandler
import fleet.frontend.notifications.createErrorNotification
import fleet.java.common.attachJvmDebugger
import fleet.java.protocol.JvmDebugAddress
import fleet.java.protocol.jvmDebuggerId
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.saga
import fleet.protocol.debug.DebugBackendApi
import fleet.rpc.client.durable
import fleet.util.logging.KLogger

private val logger: KLogger by lazy(AttachToJvmProcessGotoProviderLoggerClosure2)

// Remembers the address for the attach dialog, then attaches the debugger if a debug backend is available.
internal fun attach(host: String, port: Int) {
  val networkAddress = JvmDebugAddress(null, host, port)
  val jvmPlugin = findPluginScope(JavaPlugin)
  jvmPlugin.saga {
    change {
      // Only the first existing entity is updated. When none exists, one is created with the
      // frontend storage key so the address is kept durably.
      AttacheToDialogDataEntity.all().firstOrNull()?.apply {
        this[AttacheToDialogDataEntity.AddressAttr] = networkAddress
      } ?: new(AttacheToDialogDataEntity) {
        it[AttacheToDialogDataEntity.AddressAttr] = networkAddress
        it[Durable.storageKeyAttr] = frontendDbStorageKey
      }
    }
  }
  // This checks the backend state at call time. The address is stored whether or not a backend is
  // found.
  if (DebugBackendApi.all().any()) {
    jvmPlugin.changeAsync {
      attachJvmDebugger(networkAddress)
    }
  }
  else {
    jvmPlugin.changeAsync {
      createErrorNotification("Backend wasn't found")
    }
  }
}

fun ContributionScope.registerActions() {
  attachToProcessAction(AttachToJvmProcessGotoProviderRegisterActionsClosure)
  attachToProcessHandler(jvmDebuggerId, AttachToJvmProcessHandler())
  worker(AttachToJvmProcessGotoProviderRegisterActionsClosure2)
}

internal suspend fun attachDebuggerWorker() {
  // Each debug session entity gets its own durable closure.
  launchOnEachEntity(DebugSessionEntity) { session ->
    durable(AttachToJvmProcessGotoProviderAttachDebuggerWorkerClosure2x1(session))
  }
}
