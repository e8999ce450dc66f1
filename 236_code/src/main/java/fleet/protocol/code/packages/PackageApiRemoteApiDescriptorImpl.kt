/*
 * Maps PackageApi method names to wire signatures, to dispatch onto a real implementation, and to
 * a client proxy. Each part keys on the same method-name string the stub sends, so renaming the
 * method means changing all of them.
 */
package fleet.protocol.code.packages

import fleet.api.FileAddress
import fleet.api.workspace.document.MediaType
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature
import kotlinx.serialization.builtins.nullable
import kotlinx.serialization.builtins.serializer

object PackageApiRemoteApiDescriptorImpl : RemoteApiDescriptor<PackageApi> {

  override val apiFqn: String = "fleet.protocol.code.packages.PackageApi"

  /**
   * Parameter descriptors follow the order in which the stub packs arguments and call reads them;
   * the return uses a nullable string serializer. Unknown names throw IllegalStateException via
   * error.
   */
  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "findPackageByDirectory" -> RpcSignature(
      "findPackageByDirectory",
      arrayOf<ParameterDescriptor>(
        ParameterDescriptor("directoryAddress", RemoteKind.Data(FileAddress.serializer())),
        ParameterDescriptor("mediaType", RemoteKind.Data(MediaType.serializer()))
      ),
      RemoteKind.Data(String.serializer().nullable)
    )

    else -> error("fleet.protocol.code.packages.PackageApi does not have method $methodName")
  }

  /**
   * Reads arguments by position, so args[0] must be a FileAddress and args[1] a MediaType; a wrong
   * type or a shorter array throws.
   */
  override suspend fun call(impl: PackageApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "findPackageByDirectory" -> impl.findPackageByDirectory(args[0] as FileAddress, args[1] as MediaType)
    else -> error("fleet.protocol.code.packages.PackageApi does not have method $methodName")
  }

  /**
   * The proxy becomes the stub's invocationHandler and receives each call's name and argument
   * array.
   */
  override fun clientStub(proxy: suspend (String, Array<Any?>) -> Any?): PackageApi = PackageApiClientStub(proxy)

}
