/*
 * Calling-side DownloadService that sends each DownloadApi method to invocationHandler as a method
 * name and an argument array, then casts the returned value. The entity part is delegated to a
 * DetachedHostServiceEntity.
 */
package fleet.common

import fleet.api.DownloadApi

import fleet.common.topology.HostServiceEntity
import fleet.common.topology.DetachedHostServiceEntity

import fleet.api.Checksum
import fleet.api.DownloadCacheInfo
import fleet.api.DownloadResult

import kotlinx.coroutines.flow.Flow

class DownloadServiceClientStub(val invocationHandler: suspend (String, Array<Any?>) -> Any?) : DownloadService, HostServiceEntity<DownloadApi> by DetachedHostServiceEntity() {

  /**
   * Arguments are passed in declaration order (url, checksum, forceDownload), and the receiving
   * side must read them by that position.
   */
  override suspend fun download(url: String, checksum: Checksum, forceDownload: Boolean): Flow<DownloadResult> =
    invocationHandler("download", arrayOf(url, checksum, forceDownload)) as Flow<DownloadResult>

  override suspend fun fetchCacheInfo(url: String): DownloadCacheInfo =
    invocationHandler("fetchCacheInfo", arrayOf(url)) as DownloadCacheInfo
}
