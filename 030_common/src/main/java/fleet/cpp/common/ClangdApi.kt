/*
 * Declares the remote interface for asking for a file's preprocessing result and for sending graph
 * and index loading notifications. Each endpoint is tagged with metadata naming its host.
 */
package fleet.cpp.common

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.HostIdSerializer
import fleet.api.topology.ApiKey
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import kotlinx.serialization.Serializable

@Rpc
interface ClangdApi : RemoteApi<ClangdApi.Meta> {
  /**
   * Binds the interface to its generated descriptor and its metadata serializer, so callers can
   * look up the API by this key.
   */
  companion object : ApiKey<ClangdApi> by ApiKey.build(ClangdApiRemoteApiDescriptorImpl, Meta.serializer())

  @Serializable
  data class Meta(
    @Serializable(with = HostIdSerializer::class)
    val hostId: HostId
  )

  suspend fun preprocess(file: FileAddress): ClangPreprocessResult?

  suspend fun notifyLoadGraph(path: String)

  suspend fun notifyLoadIndex(deletedPaths: List<String>, symbolsDirPath: String)

  suspend fun notifyIndexPartFinished(path: String)
}
