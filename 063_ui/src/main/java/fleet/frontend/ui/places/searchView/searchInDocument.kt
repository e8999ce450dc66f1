package fleet.frontend.ui.places.searchView

import com.jetbrains.rhizomedb.exists
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.name
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.common.places.PlaceCollectionEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchViewEntity
import fleet.kernel.rete.matchesFlow
import fleet.kernel.rete.queryNotNull
import java.util.concurrent.atomic.AtomicReference

/**
 * Searches the open [document] for [query] on each of its texts while it stays open and keeps the results of
 * [view] in step: the items found that [originalItems] (the items shown for it before) lack are added, those no
 * longer found are removed. A document with a file is searched under its file address, so its items are the same
 * as those that the search of files finds there. When the search ends (the document closed or the search
 * cancelled), [onFinished] gets the items that the last run found.
 */
internal suspend fun searchInDocument(
  view: SearchViewEntity,
  query: TextSearchQuery,
  document: DocumentEntity,
  placeCollection: PlaceCollectionEntity,
  originalItems: Set<SearchItemIdentity>,
  workspaceDir: FileAddress?,
  onFinished: ((Set<SearchItemIdentity>) -> Unit)? = null,
) {
  val fileAddress = document.locationFileAddress
  val fileDescriptor = fileAddress?.let { FileDescriptor.Address(it) } ?: FileDescriptor.Document(document.uid, null, null)
  val foundItems = AtomicReference<Set<SearchItemIdentity>?>(originalItems)
  val search = SearchWorkerSearchInDocumentClosure3x2(workspaceDir, query, foundItems, placeCollection, fileDescriptor,
                                                      fileAddress?.name ?: "", view)
  val texts = SearchWorkerSearchInDocumentInvokeSuspendInlinedMapClosure3x1(
    queryNotNull { document.takeIf { it.exists() }?.text }.matchesFlow()
  )
  try {
    texts.collect { text -> search(text) }
  }
  finally {
    onFinished?.invoke(foundItems.get() ?: emptySet())
  }
}
