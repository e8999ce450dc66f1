package fleet.frontend.ui.places.searchView

import fleet.api.startsWith
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.plugins.PluginScope
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.queryMany

/**
 * Searches the open documents that no workspace root holds (the search of files does not reach them) for [query],
 * each while it stays open, and puts what they hold into the results of [view]; the places of a document are
 * removed again when it closes. Runs until [scope] is cancelled.
 */
internal suspend fun unownedDocumentsWorker(
  pluginScope: PluginScope,
  scope: kotlinx.coroutines.CoroutineScope,
  view: SearchViewEntity,
  query: TextSearchQuery,
  placeCollection: PlaceCollectionEntity,
  roots: Set<SharedWorkspaceRootEntity>,
) {
  val rootAddresses = roots.map { it.dirAddress }
  queryMany {
    DocumentEntity.all().filter { document ->
      val fileAddress = document.locationFileAddress
      fileAddress == null || rootAddresses.none { root -> fileAddress.startsWith(root) }
    }
  }.launchOnEach { document ->
    SearchWorkerUnownedDocumentsWorkerClosure3x1(view, query, document, placeCollection, pluginScope).invoke(this)
  }
}
