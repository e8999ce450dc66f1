package fleet.api

import fleet.api.topology.ApiKey
import fleet.rpc.ParameterDescriptor
import fleet.rpc.RemoteApi
import fleet.rpc.RemoteApiDescriptor
import fleet.rpc.RemoteKind
import fleet.rpc.Rpc
import fleet.rpc.RpcSignature
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.serializer

/** The states of an extraction: under way, done into [Done.path], or failed. */
@Serializable
sealed class ExtractResult {
  @Serializable @SerialName("Extracting")
  data class Extracting(val progress: ExtractProgressInformation?) : ExtractResult()

  @Serializable @SerialName("Done")
  data class Done(val path: ProtocolPath) : ExtractResult()

  @Serializable @SerialName("Failed")
  data class Failed(val failure: ExtractFailure) : ExtractResult()
}

/** Unpacks archives on a host. */
@Rpc
interface ArchiveApi : RemoteApi<Unit> {
  /** Unpacks [archive] into the directory [to]. */
  suspend fun extract(archive: ProtocolPath, to: ProtocolPath, extractionMode: ExtractionMode): Flow<ExtractResult>

  companion object : ApiKey<ArchiveApi> by ApiKey.build(ArchiveApiRemoteApiDescriptorImpl)
}

@Serializable
data class DownloadProgressInformation(val downloaded: Long, val total: Long)

@Serializable
data class DownloadFailure(val message: String) {
  override fun toString(): String = message
}

/** Where a download of a url is kept on the host, whether it was downloaded yet or not. */
@Serializable
data class DownloadCacheInfo(val path: ProtocolPath?)

/** Downloads files to a host's cache. */
@Rpc
interface DownloadApi : RemoteApi<Unit> {
  suspend fun download(url: String, checksum: Checksum, forceDownload: Boolean = false): Flow<DownloadResult>
  suspend fun fetchCacheInfo(url: String): DownloadCacheInfo

  /**
   * [download] told as its steps: a plain `http:` url is refused unless [allowHttp]; the progress, the
   * finished download (whose [DownloadPartResult.Status.path] is set) and a failure come as they happen.
   */
  suspend fun download(url: String, checksum: Checksum, allowHttp: Boolean, forceDownload: Boolean = false): Flow<DownloadPartResult> {
    if (!allowHttp && url.startsWith("http:", ignoreCase = true)) {
      return flowOf(DownloadPartResult.Failure(DownloadFailure("Plain http is not allowed: $url")))
    }
    return download(url, checksum, forceDownload).map { result ->
      when (result) {
        is DownloadResult.Downloading -> DownloadPartResult.Status(result.progress)
        is DownloadResult.Done -> DownloadPartResult.Status(null, result.path)
        is DownloadResult.Failed -> DownloadPartResult.Failure(result.failure)
      }
    }
  }

  /**
   * [download] of a file that is only put in place once whole; [atomicDownloadWithContinuation] asks the host to
   * resume an interrupted download, which the plain download does by starting over.
   */
  suspend fun download(
    url: String,
    checksum: Checksum,
    atomicDownloadWithContinuation: Boolean,
    forceDownload: Boolean = false,
    allowHttp: Boolean = true,
  ): Flow<DownloadResult> {
    if (!allowHttp && url.startsWith("http:", ignoreCase = true)) {
      return flowOf(DownloadResult.Failed(DownloadFailure("Plain http is not allowed: $url")))
    }
    return download(url, checksum, forceDownload)
  }

  companion object : ApiKey<DownloadApi> by ApiKey.build(DownloadApiRemoteApiDescriptorImpl)
}

/** Describes [ArchiveApi] to the rpc layer. */
@Suppress("UNCHECKED_CAST")
object ArchiveApiRemoteApiDescriptorImpl : RemoteApiDescriptor<ArchiveApi> {
  override val apiFqn: String = "fleet.api.ArchiveApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "extract" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("source", RemoteKind.Data(ProtocolPath.serializer())),
                                                  ParameterDescriptor("targetDirectory", RemoteKind.Data(ProtocolPath.serializer())),
                                                  ParameterDescriptor("extractionMode", RemoteKind.Data(ExtractionMode.serializer()))),
                              RemoteKind.Flow(RemoteKind.Data(ExtractResult.serializer())))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: ArchiveApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "extract" -> impl.extract(args[0] as ProtocolPath, args[1] as ProtocolPath, args[2] as ExtractionMode)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): ArchiveApi = object : ArchiveApi {
    override suspend fun extract(source: ProtocolPath, targetDirectory: ProtocolPath, extractionMode: ExtractionMode) =
      proxy("extract", arrayOf(source, targetDirectory, extractionMode)) as Flow<ExtractResult>
  }
}

/** Describes [DownloadApi] to the rpc layer. */
@Suppress("UNCHECKED_CAST")
object DownloadApiRemoteApiDescriptorImpl : RemoteApiDescriptor<DownloadApi> {
  override val apiFqn: String = "fleet.api.DownloadApi"

  override fun getSignature(methodName: String): RpcSignature = when (methodName) {
    "download" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("url", RemoteKind.Data(String.serializer())),
                                                   ParameterDescriptor("checksum", RemoteKind.Data(Checksum.serializer())),
                                                   ParameterDescriptor("forceDownload", RemoteKind.Data(Boolean.serializer()))),
                               RemoteKind.Flow(RemoteKind.Data(DownloadResult.serializer())))
    "fetchCacheInfo" -> RpcSignature(methodName, arrayOf(ParameterDescriptor("url", RemoteKind.Data(String.serializer()))),
                                     RemoteKind.Data(DownloadCacheInfo.serializer()))
    else -> error("$apiFqn does not have method $methodName")
  }

  override suspend fun call(impl: DownloadApi, methodName: String, args: Array<Any?>): Any? = when (methodName) {
    "download" -> impl.download(args[0] as String, args[1] as Checksum, args[2] as Boolean)
    "fetchCacheInfo" -> impl.fetchCacheInfo(args[0] as String)
    else -> error("$apiFqn does not have method $methodName")
  }

  override fun clientStub(proxy: suspend (name: String, args: Array<Any?>) -> Any?): DownloadApi = object : DownloadApi {
    override suspend fun download(url: String, checksum: Checksum, forceDownload: Boolean) =
      proxy("download", arrayOf(url, checksum, forceDownload)) as Flow<DownloadResult>
    override suspend fun fetchCacheInfo(url: String) = proxy("fetchCacheInfo", arrayOf(url)) as DownloadCacheInfo
  }
}
