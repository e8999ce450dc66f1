/*
 * Describes the package service for RPC, covering method signatures with their serializers,
 * server-side dispatch by method name and creation of the client stub.
 */
package fleet.common.code.packages

import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

private object PackageServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<PackageService> {
  override val apiFqn: String
    get() = "fleet.common.code.packages.PackageService"

  /**
   * An unknown method name throws IllegalStateException, and the declared result is a nullable
   * string.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "findPackageByDirectory" -> RpcSignature(name = "findPackageByDirectory", parameters = arrayOf(ParameterDescriptor(name = "directoryAddress", kind = RemoteKind.Data(FileAddress.serializer())), ParameterDescriptor(name = "mediaType", kind = RemoteKind.Data(MediaType.serializer()))), returnType = RemoteKind.Data(String.serializer().nullable))
    else -> error("$apiFqn does not have method $methodName")
  }

  /**
   * Arguments are taken by position and cast, so their order must match the signature and the
   * client stub.
   */
  override suspend fun call(impl: PackageService, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "findPackageByDirectory" -> impl.findPackageByDirectory(args[0] as FileAddress, args[1] as MediaType)
    else -> error("$apiFqn does not have method $methodName")
  }

  /**
   * The stub sends calls to proxy with the method names and argument order that call expects.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): PackageService = PackageServiceClientStub(proxy)
}
