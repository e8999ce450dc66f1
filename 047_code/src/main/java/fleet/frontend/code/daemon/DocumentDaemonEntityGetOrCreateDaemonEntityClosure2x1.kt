/*
 * Initializes a newly created DocumentDaemonEntity for one document. It binds the entity to the
 * document and to the daemon service provider, clears progress and error state, and gives each
 * interval collection an empty starting value.
 */
package fleet.frontend.code.daemon

import andel.intervals.Intervals
import fleet.common.document.DocumentEntity
import fleet.common.topology.Service
import fleet.protocol.code.daemon.DaemonApi

internal class DocumentDaemonEntityGetOrCreateDaemonEntityClosure2x1(private val dbDocument: DocumentEntity, private val service: Service<DaemonApi>) : (DocumentDaemonEntity) -> Unit {
  override fun invoke(documentDaemonEntity: DocumentDaemonEntity) {
    documentDaemonEntity.layer = 100
    documentDaemonEntity.debugName = "Daemon"
    documentDaemonEntity.document = dbDocument
    // Zero novelty counters and finished = false mark that no daemon results have been applied
    // yet.
    documentDaemonEntity.lastNovelty = 0
    documentDaemonEntity.finished = false
    documentDaemonEntity.error = null
    documentDaemonEntity.documentTimestampOfLastNovelty = 0
    documentDaemonEntity.interlines = Intervals.droppingCollapsed().empty()
    documentDaemonEntity.inlays = Intervals.droppingCollapsed().empty()
    // Unlike the other four collections, intervals is built with keepingCollapsed rather than
    // droppingCollapsed.
    documentDaemonEntity.intervals = Intervals.keepingCollapsed().empty()
    documentDaemonEntity.postlines = Intervals.droppingCollapsed().empty()
    documentDaemonEntity.gutterWidgets = Intervals.droppingCollapsed().empty()
    documentDaemonEntity.daemonServiceProvider = service.provider
  }
}
