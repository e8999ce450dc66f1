/*
 * Keeps one file dialog's directory navigation history for each host as a database entity. The
 * entity is keyed by a unique host id and linked to the service provider entity that supplies that
 * host's filesystem. The filesystem is resolved from that link once, while the file service is
 * looked up again on each read.
 */
package fleet.frontend.filetree.chooser

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags
import com.jetbrains.rhizomedb.getRequired

import fleet.api.HostId
import fleet.common.FsService
import fleet.common.fs.fsService
import fleet.common.topology.Filesystem
import fleet.common.topology.ServiceProvider2
import fleet.common.topology.conform
import fleet.frontend.filetree.fsentry.internal.FSDirectory

data class FileDialogHistory(override val eid: Int) : Entity {

  companion object : EntityType<FileDialogHistory>(FileDialogHistory::class, ::FileDialogHistory) {
    /**
     * With UNIQUE indexing, no two history entities can share a host id.
     */
    internal val HostIdAttr = requiredValue("hostId", HostId.serializer(), Indexing.UNIQUE)
    internal @get:JvmName("getHostIdAttribute") val hostIdAttr get() = HostIdAttr
    internal val FsProviderAttr = requiredRef<ServiceProvider2>("hostProvider", RefFlags.CASCADE_DELETE_BY)
    internal @get:JvmName("getFsProviderAttribute") val fsProviderAttr get() = FsProviderAttr
    /**
     * This is a transient attribute with no serializer, so the History object stays in memory
     * rather than being encoded.
     */
    val HistoryAttr = requiredTransient<History<FSDirectory>>("history")
    @get:JvmName("getHistoryAttribute") val historyAttr get() = HistoryAttr
  }

  // Filesystem provider of the referenced service provider entity, resolved once
  val fs: Filesystem by lazy { conform(getRequired(FsProviderAttr), Filesystem)!! as Filesystem }

  /**
   * Queried on every access, and throws if no file service is registered for the host id.
   */
  val fsd: FsService get() = fsService(hostId)!!
  val hostId: HostId by HostIdAttr
  val history: History<FSDirectory> by HistoryAttr
}
