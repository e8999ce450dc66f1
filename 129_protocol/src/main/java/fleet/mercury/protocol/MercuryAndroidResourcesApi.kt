package fleet.mercury.protocol

import fleet.api.FileAddress
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc

/**
 * Remote interface with one method; changing its signature requires matching updates to the
 * descriptor and the client stub.
 */
@Rpc
interface MercuryAndroidResourcesApi : RemoteApi<Unit> {
  suspend fun convertSvgToVectorDrawable(fileAddress: FileAddress): VectorDrawableResult
  suspend fun previewVectorDrawable(text: String): VectorDrawablePreviewResult
  // API key built from the generated remote API descriptor and the Unit serializer
  companion object : ApiKey<MercuryAndroidResourcesApi> by rpcApiKey()
}
