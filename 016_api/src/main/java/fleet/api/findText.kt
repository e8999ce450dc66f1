package fleet.api

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.launch

/**
 * Starts the search of [query] below [dir] and returns its session at once: the matches arrive on the session's
 * results while the search runs in the calling coroutine's scope. The results end when the search is done (with its
 * failure, if it fails); cancelling the results stops the search. Its control is closed at once: it searches once.
 */
suspend fun FindApi.findText(dir: ProtocolPath, query: String, opts: TextSearchOpts, limit: Int): TextSearchSession {
  val results = Channel<TextSearchItem>(Channel.UNLIMITED)
  val control = Channel<TextSearchControl>(Channel.UNLIMITED)
  val api = this
  control.close()
  val job = CoroutineScope(currentCoroutineContext()).launch {
    val failure = runCatching { api.findText(dir, query, opts, limit, results, control) }.exceptionOrNull()
    failure?.takeIf { it !is CancellationException }?.let(results::close)
    if (failure is CancellationException) throw failure
  }
  results.invokeOnClose { job.cancel() }
  return TextSearchSession(results, control)
}
