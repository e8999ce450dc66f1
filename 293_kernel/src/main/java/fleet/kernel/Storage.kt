package fleet.kernel

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.IndexQuery
import com.jetbrains.rhizomedb.partition
import fleet.rpc.core.Serialization
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Saving and loading of durable entities. */
object Storage {
  val logger: KLogger = KLoggers.logger(Storage::class)
}

/** In the context of code whose failures to load storage must not be hidden. */
object NoSupervisorForSagas : AbstractCoroutineContextElement(NoSupervisorForSagas), CoroutineContext.Key<NoSupervisorForSagas>

/** The snapshot, by partition, of the durable entities kept under [storageKey]. */
fun DbContext<com.jetbrains.rhizomedb.Q>.storageSnapshot(storageKey: StorageKey, serialization: Serialization, types: Set<KClass<*>>): DurableSnapshotWithPartitions {
  val eids = impl.queryIndex(IndexQuery.Column(Durable.id.attr)).map { it.eid }
    .filter { eid -> impl.getOne(eid, Durable.storageKeyAttr.attr) == storageKey }
  return DurableSnapshotWithPartitions(eids.groupBy { partition(it) }.mapValues { (_, group) ->
    buildDurableSnapshot(group.asSequence().flatMap { impl.queryIndex(IndexQuery.Entity(it)) }, serialization, types)
  })
}

/**
 * Runs [body] with the durable entities of [storageKey] loaded by [load] into the database of the coroutine's
 * transactor, and saved by [save] at most every [debounceMillis] while they change, and once more at the end.
 */
suspend fun withStorage(
  storageKey: StorageKey,
  debounceMillis: Long,
  load: suspend () -> DurableSnapshotWithPartitions,
  save: suspend (DurableSnapshotWithPartitions) -> Unit,
  types: Set<KClass<*>> = emptySet(),
  serialization: Serialization,
  body: suspend CoroutineScope.() -> Unit,
) {
  val transactor = coroutineContext.transactor
  val loaded = load()
  val parts = loaded.partitions.flatMap { (part, snapshot) -> snapshot.entities.map { it.uid to part } }.toMap()
  transactor.changeSuspend { restoreDurableSnapshot(loaded.all, serialization, storageKey, parts) }
  fun snapshot() = DbContext<com.jetbrains.rhizomedb.Q>(transactor.lastKnownDb).storageSnapshot(storageKey, serialization, types)
  var last = snapshot()
  try {
    coroutineScope {
      val saver = launch {
        transactor.dbState.drop(1).collectLatest {
          delay(debounceMillis)
          val next = snapshot()
          if (next != last) {
            save(next)
            last = next
          }
        }
      }
      try {
        body()
      }
      finally {
        saver.cancel()
      }
    }
  }
  finally {
    withContext(NonCancellable) {
      val next = snapshot()
      if (next != last) save(next)
    }
  }
}
