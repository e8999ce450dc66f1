/*
 * Describes the DownloadService remote API by its fully qualified name, maps incoming calls by
 * method name onto a DownloadService implementation, and gives each method's RPC signature. The
 * parameter order in getSignature matches the argument indexes read in call. Both recognise only
 * download and fetchCacheInfo.
 */
package fleet.common

import fleet.api.Checksum
import fleet.api.DownloadCacheInfo
import fleet.api.DownloadResult
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.RpcSignature

import kotlinx.serialization.builtins.serializer

object DownloadServiceRemoteApiDescriptorImpl : RemoteApiDescriptor<DownloadService> {
    override val apiFqn: String = "fleet.common.DownloadService"

    /**
     * The returned stub sends every call through proxy, which receives the method name and the
     * argument array.
     */
    override fun clientStub(proxy: suspend (methodName: String, args: Array<Any?>) -> Any?): DownloadService {
        return DownloadServiceClientStub(proxy)
    }

    /**
     * Arguments arrive by position and are cast directly. An array that is too short or holds the
     * wrong types fails with an index or cast exception rather than a clearer error.
     */
    override suspend fun call(impl: DownloadService, methodName: String, args: Array<Any?>): Any? {
        if (methodName == "download") {
            return impl.download(
              args[0] as String,
              args[1] as Checksum,
              args[2] as Boolean,
            )
        }
        if (methodName == "fetchCacheInfo") {
            return impl.fetchCacheInfo(
              args[0] as String,
            )
        }
        // Any name other than the two handled above ends here. The same applies in getSignature.
        throw IllegalStateException("fleet.common.DownloadService does not have method $methodName")
    }

    override fun getSignature(methodName: String): RpcSignature {
        if (methodName == "download") {
          // download answers with a flow of DownloadResult values, while fetchCacheInfo below
          // returns a single DownloadCacheInfo.
          return RpcSignature(
            methodName,
            arrayOf(
              ParameterDescriptor(name = "url", type = RemoteKind.Data(String.serializer())),
              ParameterDescriptor(name = "checksum", type = RemoteKind.Data(Checksum.serializer())),
              ParameterDescriptor(name = "forceDownload", type = RemoteKind.Data(Boolean.serializer())),
            ),
            RemoteKind.Flow(RemoteKind.Data(DownloadResult.serializer()), false),
          )
        }
        if (methodName == "fetchCacheInfo") {
          return RpcSignature(
            methodName,
            arrayOf(
              ParameterDescriptor(name = "url", type = RemoteKind.Data(String.serializer())),
            ),
            RemoteKind.Data(DownloadCacheInfo.serializer()),
          )
        }
        throw IllegalStateException("fleet.common.DownloadService does not have method $methodName")
    }
}
