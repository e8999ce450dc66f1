package fleet.kernel

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Holds back work that must wait until the program has started: [wait] returns once [job] is complete, see [release]. */
class StartupBarrier(val job: Job) : AbstractCoroutineContextElement(StartupBarrier) {
  companion object : CoroutineContext.Key<StartupBarrier>

  suspend fun wait() {
    job.join()
  }

  /** Lets the work held back go on: completes [job] (a job made with `Job()`; one of another kind completes by itself). */
  fun release() {
    (job as? CompletableJob)?.complete()
  }
}

/** Number of changes that led to [db]. */
fun getTimestamp(db: DB): Long = db.version

/** Number of changes that led to the state bound to the thread. */
fun getTimestamp(): Long = DbContext.threadBound.impl.db.version

val DB.timestamp: Long @JvmName("timestampOf") get() = version

/** Runs [body] for each entity of class [E] in its own coroutine, cancelled when the entity is deleted. */
suspend inline fun <reified E : Entity> launchOnEachEntity(noinline body: suspend CoroutineScope.(E) -> Unit) {
  each(E::class).launchOnEach(body)
}

suspend fun <E : Entity> launchOnEachEntity(type: EntityType<E>, body: suspend CoroutineScope.(E) -> Unit) {
  type.each().launchOnEach(body)
}

@JvmName("launchOnEachEntityOfClass")
suspend fun <E : Any> launchOnEachEntity(kClass: KClass<E>, body: suspend CoroutineScope.(E) -> Unit) {
  each(kClass).launchOnEach(body)
}

@JvmName("launchOnEachEntityOf")
suspend fun <E : Entity> EntityType<E>.launchOnEachEntity(body: suspend CoroutineScope.(E) -> Unit) {
  each().launchOnEach(body)
}

/** See [fleet.kernel.plugins.onDispose]. */
fun Entity.onDispose(scope: CoroutineScope, f: () -> Unit): kotlinx.coroutines.DisposableHandle =
  with(fleet.kernel.plugins.DisposeHooks) { onDisposeImpl(scope, f) }
