/*
 * Implements BackendPluginsApi by forwarding every call to the supplied invocation handler. Each
 * call passes the method name as a string and the arguments in an array, then casts the untyped
 * reply to the declared return type.
 */
package fleet.plugins.smartMode.protocol

import fleet.api.RpcResult

public class BackendPluginsApiClientStub(
  public val invocationHandler: suspend (methodIdentifier: String, parameters: Array<Any?>) -> Any?,
) : BackendPluginsApi {
  override suspend fun getPlugins(): List<BackendPluginInfo> {
    // Generic types are erased, so this cast checks only for a List, and a wrong element type
    // fails later when an element is read.
    return invocationHandler("getPlugins", arrayOf<Any?>()) as List<BackendPluginInfo>
  }

  override suspend fun getPluginNonOptionalReverseDependencies(pluginId: BackendPluginId):
      List<BackendPluginDependency> {
    return invocationHandler("getPluginNonOptionalReverseDependencies", arrayOf<Any?>(pluginId)) as
        List<BackendPluginDependency>
  }

  override suspend fun install(pluginReferences: Set<BackendPluginReference>):
      RpcResult<Unit, BackendPluginFailure> {
    // The whole set goes in as one array element, so the handler receives a single argument rather
    // than one per reference.
    return invocationHandler("install", arrayOf<Any?>(pluginReferences)) as RpcResult<Unit,
        BackendPluginFailure>
  }

  override suspend fun uninstall(pluginReferences: Set<BackendPluginReference>):
      RpcResult<Unit, BackendPluginFailure> {
    return invocationHandler("uninstall", arrayOf<Any?>(pluginReferences)) as RpcResult<Unit,
        BackendPluginFailure>
  }
}
