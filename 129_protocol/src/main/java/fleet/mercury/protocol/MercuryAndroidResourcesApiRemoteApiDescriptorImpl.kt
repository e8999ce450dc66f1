/*
 * Describes the resources API to the RPC layer. getSignature maps each of its two method names to
 * one named argument and a plain data result. call casts args[0] and invokes the matching method.
 * clientStub wraps a proxy in MercuryAndroidResourcesApiClientStub.
 */
package fleet.mercury.protocol

import kotlin.coroutines.Continuation
import kotlinx.serialization.builtins.serializer

object MercuryAndroidResourcesApiRemoteApiDescriptorImpl : fleet.rpc.RemoteApiDescriptor<MercuryAndroidResourcesApi> {
  override val apiFqn: String
    get() = "fleet.mercury.protocol.MercuryAndroidResourcesApi"

  override fun getSignature(methodName: String): fleet.rpc.RpcSignature {
    // Unlike the preview API, both results are RemoteKind.Data rather than a Flow or Deferred, so
    // each method returns a single value instead of a stream. An unknown name throws through
    // error().
    return when (methodName) {
      "convertSvgToVectorDrawable" -> fleet.rpc.RpcSignature(
        methodName = "convertSvgToVectorDrawable",
        args = arrayOf(
          fleet.rpc.ParameterDescriptor(
            name = "fileAddress",
            kind = fleet.rpc.RemoteKind.Data(fleet.api.FileAddress.serializer()),
          ),
        ),
        returnType = fleet.rpc.RemoteKind.Data(fleet.mercury.protocol.VectorDrawableResult.serializer()),
      )
      "previewVectorDrawable" -> fleet.rpc.RpcSignature(
        methodName = "previewVectorDrawable",
        args = arrayOf(
          fleet.rpc.ParameterDescriptor(
            name = "text",
            kind = fleet.rpc.RemoteKind.Data(String.serializer()),
          ),
        ),
        returnType = fleet.rpc.RemoteKind.Data(fleet.mercury.protocol.VectorDrawablePreviewResult.serializer()),
      )
      else -> error("fleet.mercury.protocol.MercuryAndroidResourcesApi does not have method $methodName")
    }
  }

  override suspend fun call(impl: fleet.mercury.protocol.MercuryAndroidResourcesApi, methodName: String, args: Array<Any?>): Any {
    // Only args[0] is read. An empty array throws ArrayIndexOutOfBoundsException, and an element
    // of the wrong type fails its cast.
    return when (methodName) {
      "convertSvgToVectorDrawable" -> impl.convertSvgToVectorDrawable(
        fileAddress = args[0] as fleet.api.FileAddress,
      )
      "previewVectorDrawable" -> impl.previewVectorDrawable(
        text = args[0] as String,
      )
      else -> error("fleet.mercury.protocol.MercuryAndroidResourcesApi does not have method $methodName")
    }
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): fleet.mercury.protocol.MercuryAndroidResourcesApi {
    // The cast only narrows the proxy's return type from Any? to Any to fit the stub constructor.
    return fleet.mercury.protocol.MercuryAndroidResourcesApiClientStub(proxy as suspend (methodName: String, args: Array<Any?>) -> Any)
  }
}
