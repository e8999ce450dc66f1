package fleet.java.common

import fleet.api.ProjectRootId
import fleet.api.RpcResult
import fleet.api.modules.ModuleId
import fleet.common.topology.service
import fleet.java.protocol.HotswapApi
import fleet.java.protocol.HotswapError

/**
 * The hot swap service that asked for [notification]'s reload: the [HotswapApi] of its provider, taking the
 * generated paths keyed by module name as the notification holds them. Fails when the provider no longer
 * serves one.
 */
fun getService(notification: HotswapRequestSharedNotificationEntity): HotswapService =
  HotswapService(requireNotNull(notification.hotswapServiceProvider.service(HotswapApi)) {
    "No hot swap service at ${notification.hotswapServiceProvider}"
  }.api)

/** A [HotswapApi] asked with generated paths keyed by module name. */
class HotswapService(val api: HotswapApi) {
  /** Reloads the classes of [projectId] changed by the build, [generatedPaths] giving each module's generated files by its name. */
  suspend fun reloadChangedClasses(projectId: ProjectRootId, generatedPaths: Map<String, Set<String>>): RpcResult<Unit, HotswapError> =
    api.reloadChangedClasses(projectId, generatedPaths.mapKeys { (moduleName, _) -> ModuleId(moduleName) })
}
