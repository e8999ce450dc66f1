@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.entityExists
import com.jetbrains.rhizomedb.get
import com.jetbrains.rhizomedb.set
import com.jetbrains.rhizomedb.all
import fleet.kernel.transactorOrNull
import fleet.kernel.tryWithEntities
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A coroutine of the plugin being loaded, stood for by a [WorkerEntity] made in this change: it runs from the
 * end of the change until the entity is deleted, which happens at the latest when the plugin is unloaded.
 */
fun ChangeScope.worker(name: String, body: suspend CoroutineScope.() -> Unit): WorkerEntity = startWorker(name, 0, body)

fun ChangeScope.worker(body: suspend CoroutineScope.() -> Unit): WorkerEntity = startWorker(null, 0, body)

/** A [worker] whose body needs no scope; chosen only when the other does not fit. */
@kotlin.internal.LowPriorityInOverloadResolution
@JvmName("workerWithoutScope")
fun ChangeScope.worker(body: suspend () -> Unit): WorkerEntity = startWorker(null, 0) { body() }

/** A [worker] that the program starts before the others. */
fun ChangeScope.priorityWorker(name: String, body: suspend CoroutineScope.() -> Unit): WorkerEntity = startWorker(name, 1, body)

private fun ChangeScope.startWorker(name: String?, priority: Int, body: suspend CoroutineScope.() -> Unit): WorkerEntity {
  val scope = workerScopeOrNull()
  val entity = new(WorkerEntity) { it: EntityBuilder.Target<WorkerEntity> ->
    it[WorkerEntity.nameAttr] = name ?: "worker"
    it[WorkerEntity.priorityAttr] = priority
  }
  // A worker started by a change outside any plugin, or by a plugin loaded under [deferWorkers], waits for the next
  // [withWorkers] of its kernel.
  if (scope == null || deferWorkers.get() == true) entity[WorkerEntity.pendingBodyAttr] = body
  else launchWorker(scope, entity, name, body)
  return entity
}

private fun launchWorker(scope: CoroutineScope, entity: WorkerEntity, name: String?, body: suspend CoroutineScope.() -> Unit) {
  scope.launch(CoroutineName(name ?: "worker")) {
    val transactor = coroutineContext.transactorOrNull
    if (transactor != null) {
      transactor.dbState.first { db -> asOf(db) { entityExists(entity.eid) } }
      tryWithEntities(entity) { body() }
    }
    else body()
  }
}

/** Starts in [scope] the workers that changes made outside any plugin left waiting. */
internal fun ChangeScope.startPendingWorkers(scope: CoroutineScope) {
  for ((entity, body) in WorkerEntity.pendingBodyAttr.all()) {
    entity[WorkerEntity.pendingBodyAttr] = null
    launchWorker(scope, entity, entity.name, body)
  }
}

/** A running worker of a plugin; deleting it stops the worker. */
data class WorkerEntity(override val eid: EID) : Entity {
  companion object : EntityType<WorkerEntity>(WorkerEntity::class, ::WorkerEntity) {
    val nameAttr = requiredTransient<String>("name")
    val priorityAttr = requiredTransient<Int>("priority")
    internal val pendingBodyAttr = optionalTransient<suspend CoroutineScope.() -> Unit>("pendingBody", Indexing.INDEXED)
  }

  val name: String get() = this[nameAttr]
  val priority: Int get() = this[priorityAttr]
}

/** The scope of the plugin this change contributes to, or of the [withWorkers] it runs under; null outside both. */
private fun ChangeScope.workerScopeOrNull(): PluginScope? = (this as? ContributionScope)?.contributorScope ?: loadingPlugin.get()

/** The plugin whose load runs on this thread. */
internal val loadingPlugin = ThreadLocal<PluginScope?>()

/** True while plugins load whose workers wait for the next [withWorkers], as the frontend's ship does (see withLoadedShip). */
internal val deferWorkers = ThreadLocal<Boolean>()


/**
 * Calls [f] once [entity] is deleted, or once [scope] ends, whichever comes first. May be called in the change
 * that makes [entity].
 */
fun <F : () -> Unit> Entity.onDispose(scope: CoroutineScope, f: F): DisposableHandle =
  with(DisposeHooks) { onDisposeImpl(scope, f) }

/** Like [onDispose], with a block that may suspend; it runs in [scope]. */
fun Entity.onDispose(scope: CoroutineScope, f: suspend () -> Unit): DisposableHandle =
  with(DisposeHooks) { onDisposeSuspending(scope, f) }

object DisposeHooks {
  /** Disposing the handle that this returns stops the watch without calling [f]. */
  fun Entity.onDisposeImpl(scope: CoroutineScope, f: () -> Unit): DisposableHandle =
    onDisposeSuspending(scope) { f() }

  fun Entity.onDisposeSuspending(scope: CoroutineScope, f: suspend () -> Unit): DisposableHandle {
  val eid = eid
  // the entity is watched in the kernel of the caller (the change that makes it), which may not be the scope's
  val callers = fleet.kernel.Transactor.currentTransactor()
  // called in a change: a later state that lacks the entity tells that it was made and deleted before the watch ran
  val since = callers?.takeIf { fleet.kernel.Transactor.currentChangeTransactor() === it }?.lastKnownDb?.version ?: Long.MAX_VALUE
  val dropped = java.util.concurrent.atomic.AtomicBoolean(false)
  val job = scope.launch {
    try {
      val transactor = callers ?: coroutineContext.transactorOrNull
      if (transactor != null) {
        transactor.dbState.first { db -> db.version > since || asOf(db) { entityExists(eid) } }
        transactor.dbState.first { db -> asOf(db) { !entityExists(eid) } }
      }
      else {
        kotlinx.coroutines.awaitCancellation()
      }
    }
    finally {
      if (!dropped.get()) withContext(NonCancellable) { f() }
    }
  }
  return DisposableHandle { dropped.set(true); job.cancel() }
  }
}

@JvmName("onDisposeOf")
fun onDispose(entity: Entity, scope: CoroutineScope, f: () -> Unit): DisposableHandle = entity.onDispose(scope, f)

/** Calls [f] when the plugin being loaded is unloaded. */
fun ContributionScope.onDispose(f: () -> Unit) {
  contributorScope.coroutineContext[Job]?.invokeOnCompletion { f() }
}
