/*
 * Registers two workers: one launches a task for each BackendPluginsApi service whose backend kind
 * is known, and the other launches a task for each non-null result of a query. handleResult turns
 * the outcome of a backend plugin RPC into a log line, and on RestartNeeded it also opens a shared
 * change. markRestartNeeded keeps one restart marker per backend kind and sets its flag.
 * requirementsMetaKey builds the plugin meta key for a backend kind.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.api.HostId
import fleet.api.RpcResult
import fleet.api.errorOrNull
import fleet.common.topology.each
import fleet.kernel.SharedChangeScope
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.filter
import fleet.kernel.rete.filterNotNull
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.kernel.shared
import fleet.plugins.smartMode.common.BackendRestartMarkerEntity
import fleet.plugins.smartMode.common.getBackendKind
import fleet.plugins.smartMode.protocol.BackendKind
import fleet.plugins.smartMode.protocol.BackendPluginFailure
import fleet.plugins.smartMode.protocol.BackendPluginReference
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import fleet.plugins.smartMode.protocol.BackendRequirements
import fleet.util.logging.KLogger
import kotlinx.serialization.json.Json

internal val installerLogger: KLogger by lazy(BackendPluginInstallerLoggerClosure2)

fun ContributionScope.backendPluginsInstaller(pluginScope: PluginScope) {
  // One Json instance is built per call and handed to the single closure that every installer task
  // is launched with, so all those tasks share its configuration.
  val json = Json(builderAction = BackendPluginInstallerBackendPluginsInstallerJsonClosure)
  worker("backend plugin installer") {
    // Services whose backend kind cannot be determined get no installer task.
    each(BackendPluginsApi)
      .filter { it.getBackendKind() != null }
      .launchOnEach(BackendPluginInstallerBackendPluginsInstallerClosure1x2(pluginScope, json))
  }
  worker("backend restarter") {
    // Null query results are dropped, so each restarter task receives a value.
    query(BackendPluginInstallerBackendPluginsInstallerClosure2x1).filterNotNull()
      .launchOnEach(BackendPluginInstallerBackendPluginsInstallerClosure2x2())
  }
}

// Marketplace references are considered the same when their ids match
internal fun BackendRequirements.containsSame(pluginReference: BackendPluginReference): Boolean =
  pluginReferences.any { reference ->
    when {
      // Exact equality matches any kind of reference. Two Marketplace references that differ
      // otherwise but share an id still match through the next branch.
      pluginReference == reference -> true
      pluginReference is BackendPluginReference.Marketplace -> {
        reference is BackendPluginReference.Marketplace && reference.id == pluginReference.id
      }
      else -> false
    }
  }

internal suspend fun handleResult(
  result: RpcResult<Unit, BackendPluginFailure>,
  pluginReferences: Set<BackendPluginReference>,
  backendKind: BackendKind,
  hostId: HostId,
  operation: String) {
  // Only a failure is handled in this block. The early return keeps the success line from also
  // being logged.
  result.errorOrNull()?.let { failure ->
    when (failure) {
      is BackendPluginFailure.LoadingError -> {
        installerLogger.warn { "Backend plugin $operation failed: ${failure.message}" }
      }
      is BackendPluginFailure.RestartNeeded -> {
        installerLogger.debug { "Restart needed to complete backend plugin $operation for $pluginReferences" }
        // The restart bookkeeping runs in a shared change with this host and backend kind. A
        // LoadingError is only logged and records nothing.
        change {
          shared(BackendPluginInstallerHandleResultClosure2x3x1(hostId, backendKind))
        }
      }
    }
    return
  }
  installerLogger.debug { "Plugin $operation finished successfully for $pluginReferences" }
}

internal fun SharedChangeScope.markRestartNeeded(hostId: HostId, backendKind: BackendKind) {
  // An existing marker for the backend kind is reused, so repeated failures touch one entity. The
  // host id is written only when the marker is created, so a later call from another host keeps
  // the first host.
  val restartMarkerEntity = entityOnNonUniqueAttribute(BackendRestartMarkerEntity.backendKindAttr, backendKind)
                            ?: BackendRestartMarkerEntity.new {
                              it[BackendRestartMarkerEntity.backendKindAttr] = backendKind
                              it[BackendRestartMarkerEntity.hostIdAttr] = hostId
                            }
  // The flag is set on new and reused markers alike. Nothing here clears it.
  restartMarkerEntity[BackendRestartMarkerEntity.restartNeededAttr] = true
}

/**
 * For example, a kind whose name is X gives the key X-plugins.
 */
fun BackendKind.requirementsMetaKey(): String = "$name-plugins"
