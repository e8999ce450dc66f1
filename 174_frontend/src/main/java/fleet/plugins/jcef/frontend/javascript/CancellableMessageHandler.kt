/*
 * Bridges JCEF message-router queries to coroutines by running the supplied suspend block on each
 * request in the given scope and reporting its result through the query callback. Each running job
 * is stored under its query id, so a browser cancellation can find and cancel the matching job.
 * Entries leave the map when a job completes or is cancelled.
 */
package fleet.plugins.jcef.frontend.javascript

import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import org.cef.browser.CefBrowser
import org.cef.browser.CefFrame
import org.cef.callback.CefQueryCallback
import org.cef.handler.CefMessageRouterHandlerAdapter
import java.util.concurrent.ConcurrentHashMap

private val logger: KLogger = KLoggers.logger(CancellableMessageHandler::class)

class CancellableMessageHandler(
  private val coroutineScope: CoroutineScope,
  private val debugName: String,
  private val block: suspend (String?) -> JcefQueryResult,
) : CefMessageRouterHandlerAdapter() {

  // Maps each query id to its running job, so onQueryCanceled can look it up.
  private val tasks = ConcurrentHashMap<Long, Deferred<Unit>>()

  override fun onQuery(browser: CefBrowser?, frame: CefFrame?, queryId: Long, request: String?, persistent: Boolean, callback: CefQueryCallback?): Boolean {
    val task = coroutineScope.async(CoroutineName("QueryTask[$queryId]@$debugName")) {
      if (logger.isDebugEnabled) {
        logger.debug("[$debugName] Handling query [$queryId] with request: $request")
      }
      val result = block(request)
      if (logger.isDebugEnabled) {
        logger.debug("[$debugName] Result for query [$queryId] was $result")
      }
      // With a null callback the block still runs, but its result is only logged.
      if (callback != null) {
        when (result) {
          is JcefQueryResult.Success -> callback.success(result.value)
          // failures are always reported with error code -2
          is JcefQueryResult.Failure -> callback.failure(-2, result.message)
        }
      }
    }
    tasks[queryId] = task
    // The two-argument remove drops the entry only if it still maps to this task, so a newer task
    // stored under the same id survives.
    task.invokeOnCompletion { tasks.remove(queryId, task) }
    // Returning true tells the router this handler has taken the query.
    return true
  }

  override fun onQueryCanceled(browser: CefBrowser?, frame: CefFrame?, queryId: Long) {
    if (logger.isDebugEnabled) {
      logger.debug("[$debugName] Query [$queryId] was cancelled")
    }
    // If the job has already finished, its entry is gone, so remove returns null and nothing is
    // cancelled.
    tasks.remove(queryId)?.cancel()
  }
}
