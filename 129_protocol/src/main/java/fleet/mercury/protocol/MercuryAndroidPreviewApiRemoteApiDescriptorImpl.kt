/*
 * Describes the preview API to the RPC layer by method name. getSignature gives each parameter's
 * name and serializer plus the shape of the result. call unpacks an argument array and invokes the
 * matching method on the given implementation. clientStub wraps a proxy function in
 * MercuryAndroidPreviewApiClientStub. All three share the stub's five method names and argument
 * positions. Adding or reordering a parameter means editing the interface, the stub, getSignature
 * and call together.
 */
package fleet.mercury.protocol

import kotlin.coroutines.Continuation

import kotlinx.serialization.builtins.serializer

object MercuryAndroidPreviewApiRemoteApiDescriptorImpl : fleet.rpc.RemoteApiDescriptor<MercuryAndroidPreviewApi> {
  /**
   * This is the same string as the interface's fully qualified name, and it prefixes both error
   * messages below.
   */
  override val apiFqn: String
    get() = "fleet.mercury.protocol.MercuryAndroidPreviewApi"

  override fun getSignature(methodName: String): fleet.rpc.RpcSignature {
    // Each stream result is a RemoteKind.Flow, and requestBuild's result is a RemoteKind.Deferred.
    // All of them have singleUse = false and an item serializer. subscribeForPreview's items and
    // requestBuild's result are Unit, so they carry no payload. An unknown name reaches error(),
    // which throws IllegalStateException.
    return when (methodName) {
      "renderPreview" -> fleet.rpc.RpcSignature(
        methodName = "renderPreview",
        args = arrayOf(
          fleet.rpc.ParameterDescriptor(
            name = "projectRootId",
            kind = fleet.rpc.RemoteKind.Data(fleet.api.ProjectRootId.serializer()),
          ),
          fleet.rpc.ParameterDescriptor(
            name = "fileAddress",
            kind = fleet.rpc.RemoteKind.Data(fleet.api.FileAddress.serializer()),
          ),
          fleet.rpc.ParameterDescriptor(
            name = "targetFqn",
            kind = fleet.rpc.RemoteKind.Data(String.serializer()),
          ),
        ),
        returnType = fleet.rpc.RemoteKind.Flow(
          itemType = fleet.rpc.RemoteKind.Data(fleet.mercury.protocol.compose.PreviewProgressState.serializer()),
          singleUse = false,
        ),
      )
      "subscribeForPreview" -> fleet.rpc.RpcSignature(
        methodName = "subscribeForPreview",
        args = arrayOf(
          fleet.rpc.ParameterDescriptor(
            name = "projectRootId",
            kind = fleet.rpc.RemoteKind.Data(fleet.api.ProjectRootId.serializer()),
          ),
          fleet.rpc.ParameterDescriptor(
            name = "sessionId",
            kind = fleet.rpc.RemoteKind.Data(fleet.util.UID.serializer()),
          ),
          fleet.rpc.ParameterDescriptor(
            name = "fileAddress",
            kind = fleet.rpc.RemoteKind.Data(fleet.api.FileAddress.serializer()),
          ),
          fleet.rpc.ParameterDescriptor(
            name = "targetFqn",
            kind = fleet.rpc.RemoteKind.Data(String.serializer()),
          ),
        ),
        returnType = fleet.rpc.RemoteKind.Flow(
          itemType = fleet.rpc.RemoteKind.Data(Unit.serializer()),
          singleUse = false,
        ),
      )
      "observePreviewState" -> fleet.rpc.RpcSignature(
        methodName = "observePreviewState",
        args = arrayOf(
          fleet.rpc.ParameterDescriptor(
            name = "projectRootId",
            kind = fleet.rpc.RemoteKind.Data(fleet.api.ProjectRootId.serializer()),
          ),
          fleet.rpc.ParameterDescriptor(
            name = "sessionId",
            kind = fleet.rpc.RemoteKind.Data(fleet.util.UID.serializer()),
          ),
        ),
        returnType = fleet.rpc.RemoteKind.Flow(
          itemType = fleet.rpc.RemoteKind.Data(fleet.mercury.protocol.compose.preview.CombinedPreviewState.serializer()),
          singleUse = false,
        ),
      )
      "observePreviewImageUpdates" -> fleet.rpc.RpcSignature(
        methodName = "observePreviewImageUpdates",
        args = arrayOf(
          fleet.rpc.ParameterDescriptor(
            name = "projectRootId",
            kind = fleet.rpc.RemoteKind.Data(fleet.api.ProjectRootId.serializer()),
          ),
          fleet.rpc.ParameterDescriptor(
            name = "sessionId",
            kind = fleet.rpc.RemoteKind.Data(fleet.util.UID.serializer()),
          ),
        ),
        returnType = fleet.rpc.RemoteKind.Flow(
          itemType = fleet.rpc.RemoteKind.Data(fleet.mercury.protocol.compose.preview.PreviewImage.serializer()),
          singleUse = false,
        ),
      )
      "requestBuild" -> fleet.rpc.RpcSignature(
        methodName = "requestBuild",
        args = arrayOf(
          fleet.rpc.ParameterDescriptor(
            name = "projectRootId",
            kind = fleet.rpc.RemoteKind.Data(fleet.api.ProjectRootId.serializer()),
          ),
          fleet.rpc.ParameterDescriptor(
            name = "fileAddress",
            kind = fleet.rpc.RemoteKind.Data(fleet.api.FileAddress.serializer()),
          ),
        ),
        returnType = fleet.rpc.RemoteKind.Deferred(
          itemType = fleet.rpc.RemoteKind.Data(Unit.serializer()),
          singleUse = false,
        ),
      )
      else -> error("fleet.mercury.protocol.MercuryAndroidPreviewApi does not have method $methodName")
    }
  }

  /**
   * Returns whatever the chosen method returns, here a Flow or a Deferred, typed as Any.
   */
  override suspend fun call(impl: fleet.mercury.protocol.MercuryAndroidPreviewApi, methodName: String, args: Array<Any?>): Any {
    // Arguments are read by index, so the array must follow parameter order. For
    // subscribeForPreview, args[0] is projectRootId, args[1] sessionId, args[2] fileAddress and
    // args[3] targetFqn. A shorter array throws ArrayIndexOutOfBoundsException, and extra elements
    // are ignored. A mismatched element fails its cast with ClassCastException, and a null one
    // with NullPointerException.
    return when (methodName) {
      "renderPreview" -> impl.renderPreview(
        projectRootId = args[0] as fleet.api.ProjectRootId,
        fileAddress = args[1] as fleet.api.FileAddress,
        targetFqn = args[2] as String,
      )
      "subscribeForPreview" -> impl.subscribeForPreview(
        projectRootId = args[0] as fleet.api.ProjectRootId,
        sessionId = args[1] as fleet.util.UID,
        fileAddress = args[2] as fleet.api.FileAddress,
        targetFqn = args[3] as String,
      )
      "observePreviewState" -> impl.observePreviewState(
        projectRootId = args[0] as fleet.api.ProjectRootId,
        sessionId = args[1] as fleet.util.UID,
      )
      "observePreviewImageUpdates" -> impl.observePreviewImageUpdates(
        projectRootId = args[0] as fleet.api.ProjectRootId,
        sessionId = args[1] as fleet.util.UID,
      )
      "requestBuild" -> impl.requestBuild(
        projectRootId = args[0] as fleet.api.ProjectRootId,
        fileAddress = args[1] as fleet.api.FileAddress,
      )
      else -> error("fleet.mercury.protocol.MercuryAndroidPreviewApi does not have method $methodName")
    }
  }

  /**
   * Each call builds a new stub around proxy.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): fleet.mercury.protocol.MercuryAndroidPreviewApi {
    // The cast narrows the declared return type from Any? to Any to fit the stub's constructor
    // parameter. Function types are erased, so nothing is checked at this point.
    return fleet.mercury.protocol.MercuryAndroidPreviewApiClientStub(proxy as suspend (methodName: String, args: Array<Any?>) -> Any)
  }
}
