/*
 * Describes WorkspaceRootService for remote calls: getSignature gives the wire shape of
 * addWorkspaceRoot and removeWorkspaceRoot, call dispatches an incoming call by name to a local
 * implementation, and clientStub wraps a proxy function for the caller side.
 */
package fleet.common

import fleet.api.FileAddress
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID

import kotlinx.serialization.builtins.serializer

public object WorkspaceRootServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<WorkspaceRootService> {
  override val apiFqn: String
    get() = "fleet.common.WorkspaceRootService"

  /**
   * Both methods take one FileAddress named address and differ only in result, a UID for add and
   * Unit for remove; any other name throws IllegalStateException.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "addWorkspaceRoot" ->
      RpcSignature(
        "addWorkspaceRoot",
        arrayOf(
          ParameterDescriptor("address", RemoteKind.Data(fleet.api.FileAddress.serializer())),
        ),
        RemoteKind.Data(UID.serializer()),
      )
    "removeWorkspaceRoot" ->
      RpcSignature(
        "removeWorkspaceRoot",
        arrayOf(
          ParameterDescriptor("address", RemoteKind.Data(fleet.api.FileAddress.serializer())),
        ),
        RemoteKind.Data(Unit.serializer()),
      )
    else -> error("fleet.common.WorkspaceRootService does not have method $methodName")
  }

  /**
   * Arguments are positional, so args[0] must be a FileAddress, or the cast throws
   * ClassCastException.
   */
  override suspend fun call(impl: WorkspaceRootService, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "addWorkspaceRoot" -> impl.addWorkspaceRoot(args[0] as fleet.api.FileAddress)
    "removeWorkspaceRoot" -> impl.removeWorkspaceRoot(args[0] as fleet.api.FileAddress)
    else -> error("fleet.common.WorkspaceRootService does not have method $methodName")
  }

  /**
   * The unchecked cast turns the suspend proxy into the function type with an explicit
   * Continuation that WorkspaceRootServiceClientStub takes.
   */
  @Suppress("UNCHECKED_CAST")
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): WorkspaceRootService = WorkspaceRootServiceClientStub(proxy as (String, Array<Any>, kotlin.coroutines.Continuation<Any?>) -> Any?)
}
