package fleet.kernel

import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.byEntityType
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KClass
import kotlinx.coroutines.ThreadContextElement
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import com.jetbrains.rhizomedb.ChangeScope

/** A value sent together with the state of the database its sender saw: the receiver reads at least that state. */
class Causal<out T>(val value: T, internal val transactor: Transactor?, internal val version: Long)

/** [value] with the last state of the database the calling code knows. */
fun <T> causal(value: T): Causal<T> {
  val transactor = Transactor.currentTransactor() ?: Transactor.processDefault
  return Causal(value, transactor, transactor?.lastKnownDb?.version ?: 0L)
}

/** Thrown when the state a [Causal] was made with does not come in time. */
class TimedOutWaitingForClockException(message: String = "timed out waiting for the database clock") : RuntimeException(message)

/** The value, once the database of its transactor has reached the state it was sent with. */
suspend fun <T> Causal<T>.await(): T {
  transactor?.dbState?.first { it.version >= version }
  return value
}

/** Thrown when a queue of work sent to a dispatcher overflows. */
class DispatchChannelOverflowException(message: String = "dispatch channel overflow") : RuntimeException(message)

/** Runs the reads of the coroutine against [db], whatever the transactor has since. */
class ConstantDbContext(val db: DB) : ThreadContextElement<DbContext<Q>?> {
  companion object Key : CoroutineContext.Key<ConstantDbContext>

  override val key: CoroutineContext.Key<*> get() = Key

  override fun updateThreadContext(context: CoroutineContext): DbContext<Q>? = DbContext.setThreadBound(DbContext<Q>(db))

  override fun restoreThreadContext(context: CoroutineContext, oldState: DbContext<Q>?) {
    DbContext.setThreadBound(oldState)
  }
}

/** Where the states of the database of a coroutine come from. */
class DbSource(private val transactor: Transactor) {
  /** The last state and every later one. */
  val flow: Flow<DB> get() = transactor.dbState

  val latest: DB get() = transactor.lastKnownDb
}

val CoroutineContext.dbSource: DbSource get() = DbSource(transactor)

/** Key of the tracing span kept with a change. */
object SpanChangeKey : KernelMetaKey<fleet.tracing.runtime.Span>

/** Key in [Transactor.meta] of what reports changes that took too long. */
object SlowChangeReporterKernelKey : KernelMetaKey<Any>

/** The one entity of class [kClass], made if there is none; [init] runs on it either way. */
fun <E : Entity> ChangeScope.newOrMutateSingleton(kClass: KClass<E>, init: E.() -> Unit): E =
  byEntityType(kClass).firstOrNull()?.apply(init) ?: new(kClass, init)

inline fun <reified E : Entity> ChangeScope.newOrMutateSingleton(noinline init: E.() -> Unit): E = newOrMutateSingleton(E::class, init)
