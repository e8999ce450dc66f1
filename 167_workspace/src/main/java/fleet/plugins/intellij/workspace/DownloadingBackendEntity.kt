/*
 * Tracks a backend download in progress as a rhizomedb entity, tying a host to the version being
 * fetched. Other code can await the backend folder path through a deferred that is completed
 * later. Version and the deferred are transient attributes, held only in memory with no
 * serializer.
 */
package fleet.plugins.intellij.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing

import fleet.api.HostId
import fleet.api.ProtocolPath
import fleet.common.download.S3Version

import kotlinx.coroutines.CompletableDeferred

internal data class DownloadingBackendEntity(
  override val eid: Int,
) : Entity {

  val hostId: HostId by hostIdAttr
  val version: S3Version by versionAttr
  val backendFolderPath: CompletableDeferred<ProtocolPath> by backendFolderPathAttr

  companion object : EntityType<DownloadingBackendEntity>(DownloadingBackendEntity::class, ::DownloadingBackendEntity) {
    /**
     * The serialized host id is indexed so downloads can be found by host; it is not unique, so
     * several entities may share one host.
     */
    val hostIdAttr = requiredValue("hostId", HostId.serializer(), Indexing.INDEXED)
    val versionAttr = requiredTransient<S3Version>("version")
    val backendFolderPathAttr = requiredTransient<CompletableDeferred<ProtocolPath>>("backendFolderPath")
  }
}
