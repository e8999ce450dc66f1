package fleet.frontend.ui.places.searchView

import fleet.api.TextSearchControl
import fleet.api.TextSearchItem
import fleet.api.TextSearchSession
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchTask
import fleet.frontend.ui.gotoPanel.makeTextSearchOpts
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.launch

/**
 * Starts the search of files for [query] in each of [roots], on the host of the root, and returns one task per
 * root, in the order of [roots]. Each search runs in the calling coroutine until it is done or its task is
 * cancelled; the task's results are the items it reports, ending with the search's failure when it fails.
 */
internal suspend fun searchInRoots(query: TextSearchQuery, roots: Set<SharedWorkspaceRootEntity>): List<SearchTask> {
  val scope = CoroutineScope(currentCoroutineContext())
  return roots.map { root ->
    val rootAddress = root.dirAddress
    val results = Channel<TextSearchItem>(Channel.UNLIMITED)
    val control = Channel<TextSearchControl>(Channel.UNLIMITED)
    val session = TextSearchSession(results, control)
    scope.launch {
      // A search that fails (its host serves no search, or the call breaks) ends its own task's results with the
      // failure, so the other roots' searches go on.
      val failure = runCatching {
        val sar = SearchWorkerSearchInRootsSarClosure3x1(rootAddress).invoke()
        sar.find.findText(rootAddress.path, query.text, query.makeTextSearchOpts(rootAddress.path), query.limit, results, control)
      }.exceptionOrNull()
      failure?.takeIf { it !is CancellationException }?.let(results::close)
      if (failure is CancellationException) throw failure
    }
    SearchTask(
      workspace = root,
      hostId = rootAddress.hostId,
      results = SearchWorkerSearchInRootsLambdaInlinedMapClosure8x1(session.results.consumeAsFlow(), rootAddress),
      control = session.control,
      cancelFn = SearchWorkerSearchInRootsTaskClosure3x2(session),
    )
  }
}
