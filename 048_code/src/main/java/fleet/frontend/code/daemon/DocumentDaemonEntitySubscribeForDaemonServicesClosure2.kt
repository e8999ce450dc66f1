/*
 * Maps a document to one DocumentLocationService per DaemonApi service found for it, all sharing
 * its location. A document without a location yields an empty set, and the HashSet merges equal
 * entries.
 */
package fleet.frontend.code.daemon

import fleet.common.document.DocumentEntity
import fleet.common.document.getLocation
import fleet.common.services.services
import fleet.protocol.code.daemon.DaemonApi

object DocumentDaemonEntitySubscribeForDaemonServicesClosure2 : (DocumentEntity) -> Set<DocumentLocationService> {
  override fun invoke(document: DocumentEntity): Set<DocumentLocationService> {
    val location = document.getLocation() ?: return setOf()
    return HashSet<DocumentLocationService>().apply {
      services(DaemonApi, document).forEach {
        add(DocumentLocationService(document, it, location))
      }
    }
  }
}
