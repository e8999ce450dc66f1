/*
 * Implements the plugins service on the calling side. Each API method sends its name and argument
 * array to invocationHandler and casts the result to the declared return type. The ServiceEntity
 * members come by delegation from DetachedServiceEntity and are not implemented here.
 */
package fleet.plugins.smartMode.common

import fleet.common.topology.DetachedServiceEntity
import fleet.common.topology.ServiceEntity
import fleet.plugins.smartMode.protocol.BackendPluginsApi
import fleet.api.RpcResult
import fleet.plugins.smartMode.protocol.BackendPluginDependency
import fleet.plugins.smartMode.protocol.BackendPluginFailure
import fleet.plugins.smartMode.protocol.BackendPluginId
import fleet.plugins.smartMode.protocol.BackendPluginInfo
import fleet.plugins.smartMode.protocol.BackendPluginReference

class BackendPluginsServiceClientStub(val invocationHandler: suspend (String, Array<out Any?>) -> Any?) : BackendPluginsService, ServiceEntity<BackendPluginsApi> by DetachedServiceEntity() {
  /**
   * The cast checks only that the result is a List. A wrong element type fails later, when an
   * element is used, not at this line.
   */
  override suspend fun getPlugins(): List<BackendPluginInfo> = invocationHandler("getPlugins", emptyArray()) as List<BackendPluginInfo>

  override suspend fun getPluginNonOptionalReverseDependencies(pluginId: BackendPluginId): List<BackendPluginDependency> = invocationHandler("getPluginNonOptionalReverseDependencies", arrayOf( pluginId)) as List<BackendPluginDependency>

  /**
   * The whole set goes across as one argument. The returned RpcResult holds either Unit or a
   * BackendPluginFailure.
   */
  override suspend fun install(pluginReferences: Set<BackendPluginReference>): RpcResult<Unit, BackendPluginFailure> = invocationHandler("install", arrayOf( pluginReferences)) as RpcResult<Unit, BackendPluginFailure>

  override suspend fun uninstall(pluginReferences: Set<BackendPluginReference>): RpcResult<Unit, BackendPluginFailure> = invocationHandler("uninstall", arrayOf( pluginReferences)) as RpcResult<Unit, BackendPluginFailure>
}
