package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.HostId
import fleet.kernel.shared
import fleet.plugins.smartMode.common.BackendRestartMarkerEntity
import fleet.plugins.smartMode.protocol.BackendKind

/** The physical memory of this machine in megabytes (0 when it cannot be read), read once. */
internal val systemMemoryMbLazy: Int by lazy(IntellijWorkspacePluginSystemMemoryMbLazyClosure2)

/** The largest heap, in megabytes, given to a backend on this machine, worked out once. */
internal val maxMemoryMbLazy: Int by lazy(IntellijWorkspacePluginMaxMemoryMbLazyClosure2)

/**
 * Asks for the backend on [targetFsdName] to be restarted: places a restart marker, which the restart worker of the
 * plugin acts on and then deletes.
 */
internal fun ChangeScope.requestRestart(targetFsdName: HostId) {
  shared {
    BackendRestartMarkerEntity.new {
      it[BackendRestartMarkerEntity.backendKindAttr] = BackendKind("intellij")
      it[BackendRestartMarkerEntity.restartRequestedAttr] = true
      it[BackendRestartMarkerEntity.hostIdAttr] = targetFsdName
    }
  }
}

/** [requestRestart] within the change [tx]. */
internal fun requestRestart(targetFsdName: HostId, tx: ChangeScope) {
  tx.requestRestart(targetFsdName)
}
