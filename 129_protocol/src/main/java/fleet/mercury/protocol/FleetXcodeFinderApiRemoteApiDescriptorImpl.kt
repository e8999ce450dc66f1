/*
 * Describes FleetXcodeFinderApi to the RPC layer through per-method signatures with serializers,
 * server-side dispatch by method name, and stub creation for clients. getSignature supplies how
 * each method's arguments and result are serialized, call unpacks a typed argument array onto the
 * real implementation, and clientStub wraps a proxy function so calls go the other way. The
 * method-name strings must match across getSignature, call and FleetXcodeFinderApiClientStub.
 */
package fleet.mercury.protocol

import fleet.api.HostId
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import fleet.toolchain.protocol.ToolchainDescription
import kotlinx.serialization.builtins.ListSerializer

object FleetXcodeFinderApiRemoteApiDescriptorImpl : RemoteApiDescriptor<FleetXcodeFinderApi> {
  /**
   * Unknown names fail with IllegalStateException through error().
   */
  override fun getSignature(methodName: String): RpcSignature {
    return when (methodName) {
      "getSupportedVersions" -> RpcSignature("getSupportedVersions",
                                             arrayOf(),
                                             RemoteKind.Data(XcodeSupportedVersions.serializer()))
      "xcodePathsToToolchains" -> RpcSignature("xcodePathsToToolchains",
                                               arrayOf(ParameterDescriptor("xcodePaths",
                                                                           RemoteKind.Data(ListSerializer(
                                                                             XcodeAndName.serializer())))
                                               ), RemoteKind.Data(ListSerializer(
        ToolchainDescription.serializer())))
      "detectXcodePaths" -> RpcSignature("detectXcodePaths",
                                         arrayOf(ParameterDescriptor("hostId",
                                                                     RemoteKind.Data(HostId.serializer()))
                                         ), RemoteKind.Data(ListSerializer(ToolchainDescription.serializer())))
      else -> error("${FleetXcodeFinderApi::class.java.name} does not have method $methodName")
    }
  }

  /**
   * Argument positions follow the parameter order declared in getSignature; each method here has
   * at most one.
   */
  override suspend fun call(impl: FleetXcodeFinderApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "getSupportedVersions" -> impl.getSupportedVersions()
    "xcodePathsToToolchains" -> impl.xcodePathsToToolchains(args[0] as List<XcodeAndName>)
    "detectXcodePaths" -> impl.detectXcodePaths(args[0] as HostId)
    else -> error("${FleetXcodeFinderApi::class.java.name} does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): FleetXcodeFinderApi = FleetXcodeFinderApiClientStub(proxy)

  /**
   * Fully qualified interface name, spelled out as a string rather than derived by reflection.
   */
  override val apiFqn: String
    get() = "fleet.mercury.protocol.FleetXcodeFinderApi"
}
