/*
 * Describes EditorConfigService for RPC. It names the API, gives each method's parameter and
 * result serializers, dispatches incoming calls by name to an implementation, and wraps a proxy
 * function in a client stub. Only loadEditorConfigForDocument is known, and any other name throws
 * IllegalStateException.
 */
package fleet.common

import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.util.UID

import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object EditorConfigServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<EditorConfigService> {
  override val apiFqn: String
    get() = "fleet.common.EditorConfigService"
  override fun getSignature(methodName: String): RpcSignature =
    when (methodName) {
      "loadEditorConfigForDocument" -> RpcSignature(
        "loadEditorConfigForDocument", arrayOf(
          ParameterDescriptor("documentId", RemoteKind.Data(UID.serializer()))
        ),
        RemoteKind.Data(String.serializer().nullable)
      )
      else -> error("fleet.common.EditorConfigService does not have method $methodName")
    }
  /**
   * args[0] is cast to UID, so the document id must come first, and a wrong type throws
   * ClassCastException.
   */
  override suspend fun call(impl: EditorConfigService, methodName: String, args: Array<Any?>): Any? =
    when (methodName) {
      "loadEditorConfigForDocument" -> impl.loadEditorConfigForDocument(
        args[0] as UID
      )
      else -> error("fleet.common.EditorConfigService does not have method $methodName")
    }
  override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): EditorConfigService =
    EditorConfigServiceClientStub(proxy)
}
