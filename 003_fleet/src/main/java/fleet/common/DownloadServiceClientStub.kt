/*
 * Client-side DownloadService that sends every call to one suspend handler. It passes the method
 * name and an array of the arguments in parameter order, then casts the untyped reply to the
 * declared return type.
 */
package fleet.common

class DownloadServiceClientStub(val invocationHandler: suspend (String, Array<out Any?>) -> Any?): DownloadService {
  override suspend fun download(url: String, checksum: fleet.api.Checksum, forceDownload: Boolean): kotlinx.coroutines.flow.Flow<fleet.api.DownloadResult> {
    return invocationHandler("download", arrayOf(url, checksum, forceDownload)) as kotlinx.coroutines.flow.Flow<fleet.api.DownloadResult>
  }
  override suspend fun fetchCacheInfo(url: String): fleet.api.DownloadCacheInfo {
    return invocationHandler("fetchCacheInfo", arrayOf(url)) as fleet.api.DownloadCacheInfo
  }
}
