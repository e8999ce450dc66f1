/*
 * A search session update is either a set of open documents or one search item from a host and
 * session.
 */
package fleet.frontend.ui.places.searchView

import fleet.api.HostId
import fleet.common.document.DocumentEntity
import fleet.frontend.places.SearchItem

sealed interface SearchSessionUpdate {
  data class OpenDocuments(val documents: Set<DocumentEntity>) : SearchSessionUpdate
  data class FsdItem(val sessionId: Int, val hostId: HostId, val item: SearchItem) : SearchSessionUpdate
}
