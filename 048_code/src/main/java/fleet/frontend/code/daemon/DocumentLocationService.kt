/*
 * Pairs a document and its location with one DaemonApi service, and equal fields give equal
 * values.
 */
package fleet.frontend.code.daemon

import fleet.api.workspace.DocumentLocation
import fleet.common.document.DocumentEntity
import fleet.common.topology.Service
import fleet.protocol.code.daemon.DaemonApi

data class DocumentLocationService(val document: DocumentEntity, val service: Service<DaemonApi>, val location: DocumentLocation)
