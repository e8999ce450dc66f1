package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import fleet.kernel.change
import fleet.kernel.transactorOrNull
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.all
import kotlinx.coroutines.withContext

/** Logging of plugin loading. */
object PluginLoading {
  val logger: KLogger = KLoggers.logger(PluginLoading::class)
}

/** Key of the workers started outside any plugin, under [withWorkers]. */
object WorkersKey : Plugin.Key<Unit>

/** Makes changes run by the coroutine start their workers in [scope]. */
private class WorkersElement(val scope: PluginScope) : ThreadContextElement<PluginScope?> {
  companion object Key : CoroutineContext.Key<WorkersElement>

  override val key: CoroutineContext.Key<*> get() = Key

  override fun updateThreadContext(context: CoroutineContext): PluginScope? {
    val old = loadingPlugin.get()
    loadingPlugin.set(scope)
    return old
  }

  override fun restoreThreadContext(context: CoroutineContext, oldState: PluginScope?) {
    loadingPlugin.set(oldState)
  }
}

/**
 * Runs [body] so that workers started by its changes run in a scope of their own, which ends with [body]; the workers
 * that other changes start outside any plugin, before or while it runs, start there as well.
 */
suspend fun <T> withWorkers(body: suspend CoroutineScope.() -> T): T = coroutineScope {
  val job = SupervisorJob(coroutineContext.job)
  val scope = PluginScope(WorkersKey, coroutineContext + job)
  try {
    coroutineContext.transactorOrNull?.let { transactor ->
      change { startPendingWorkers(scope) }
      // changes made later outside any plugin (rpc calls, for one) leave workers pending: start them here too
      scope.launch {
        transactor.dbState.collect { db ->
          if (asOf(db) { WorkerEntity.pendingBodyAttr.all().any() }) change { startPendingWorkers(scope) }
        }
      }
    }
    withContext(WorkersElement(scope)) { body() }
  }
  finally {
    job.cancel()
  }
}

/**
 * A [worker] whose [body] gets a continuation `cc`: `cc` suspends until the worker is stopped, so what [body] holds
 * around the call stays open for the worker's whole life and is released when it ends.
 */
fun ChangeScope.workerWithGracefulShutdown(name: String, body: suspend CoroutineScope.(cc: suspend CoroutineScope.() -> Unit) -> Unit): WorkerEntity =
  worker(name) { body { kotlinx.coroutines.awaitCancellation() } }

/** A [priorityWorker] without a name of its own. */
fun ChangeScope.priorityWorker(body: suspend CoroutineScope.() -> Unit): WorkerEntity = priorityWorker("priority worker", body)
