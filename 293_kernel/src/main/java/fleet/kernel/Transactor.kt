package fleet.kernel

import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Q
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.ThreadContextElement
import com.jetbrains.rhizomedb.setValue
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.onSubscription
import kotlinx.coroutines.launch

/** What the transactor tells the subscribers of its [Transactor.log]. */
sealed interface SubscriptionEvent {
  /** The state of the database once this event is taken in. */
  val db: DB

  /** A whole state to start from, nothing known of how it came about: [First] or [Reset]. */
  sealed class SubscriptionEnabled(override val db: DB) : SubscriptionEvent

  /** Sent first to every subscriber: from here on no change is missed. */
  class First(db: DB) : SubscriptionEnabled(db)

  /** Sent when the subscriber has to start over from [db], the changes before it being lost. */
  class Reset(db: DB) : SubscriptionEnabled(db)

  /** One committed change: [Next]. */
  sealed class Change(val change: com.jetbrains.rhizomedb.Change) : SubscriptionEvent {
    override val db: DB get() = change.dbAfter
  }

  /** The next committed change. */
  class Next(change: com.jetbrains.rhizomedb.Change) : Change(change)
}

/** Key of a value kept in [Transactor.meta]. */
interface KernelMetaKey<T : Any> : com.jetbrains.rhizomedb.ChangeMetaKey<T>

/**
 * Owner of one in-memory database: runs changes one at a time, each on the last state, and publishes
 * every new state in [dbState] and every change in [log]. It is also the coroutine context element that
 * tells [change], sagas and queries which database they work on: while a coroutine that carries it runs,
 * code that reads the database without a bound state reads its last state.
 */
class Transactor(initial: DB = DB.empty()) : ThreadContextElement<Pair<Transactor?, DbContext<Q>?>> {
  companion object Key : CoroutineContext.Key<Transactor> {
    private val current = ThreadLocal<Transactor?>()

    init {
      DbContext.fallback = { (current.get() ?: processDefault)?.let { DbContext<Q>(it.lastKnownDb) } }
      // A durable entity made from its legacy class gets its stable id in the change that makes it, as those of a
      // DurableEntityType do.
      com.jetbrains.rhizomedb.legacyEntityInitializers += { entity ->
        if (entity is DurableEntity && mut.getOne(entity.eid, Durable.id.attr) == null) mut.setValue(entity.eid, Durable.id.attr, fleet.util.UID.random())
      }
    }

    /** Read by code that runs outside any coroutine of a transactor (a UI callback, say); the program sets it. */
    @Volatile
    var processDefault: Transactor? = null

    /** The transactor of the coroutine running on this thread. */
    fun currentTransactor(): Transactor? = current.get()

    val logger: fleet.util.logging.KLogger = fleet.util.logging.KLoggers.logger(Transactor::class)

    private val runningChange = ThreadLocal<Transactor?>()

    internal fun currentChangeHooks(): MutableList<(Transactor) -> Unit>? = runningChange.get()?.onCompleteHooks?.get()

    /** The transactor whose change runs on this thread. */
    internal fun currentChangeTransactor(): Transactor? = runningChange.get()
  }

  override val key: CoroutineContext.Key<*> get() = Key

  // A state that the thread has bound outside the coroutine (the one a window last rendered, say) is put aside while
  // the coroutine runs, so that it reads the last state (what its own changes made too), unless it reads a constant one.
  override fun updateThreadContext(context: CoroutineContext): Pair<Transactor?, DbContext<Q>?> {
    val old = current.get()
    current.set(this)
    return old to (if (context[ConstantDbContext] == null) DbContext.setThreadBound(null) else null)
  }

  override fun restoreThreadContext(context: CoroutineContext, oldState: Pair<Transactor?, DbContext<Q>?>) {
    current.set(oldState.first)
    if (context[ConstantDbContext] == null) DbContext.setThreadBound(oldState.second)
  }

  private val lock = Any()
  private val state = MutableStateFlow(initial)
  private val changes = MutableSharedFlow<SubscriptionEvent>(extraBufferCapacity = Int.MAX_VALUE)
  private val onChange = CopyOnWriteArrayList<(Change) -> Unit>()
  private val asyncChanges = Channel<() -> Unit>(Channel.UNLIMITED)
  private val asyncScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + this)

  init {
    asyncScope.launch {
      for (job in asyncChanges) job()
    }
  }

  /** Free-form values the program attaches to this transactor. */
  val meta: KernelMeta = KernelMeta()

  val dbState: StateFlow<DB> get() = state

  val lastKnownDb: DB get() = state.value

  /** Every committed change, after a first [SubscriptionEvent.First]. */
  val log: Flow<SubscriptionEvent>
    get() = changes.onSubscription { emit(SubscriptionEvent.First(state.value)) }

  /** Runs [f] as one change after the changes before it and publishes the new state. */
  suspend fun <T> changeSuspend(f: ChangeScope.() -> T): T = changeBlocking(f)

  /** The database part that this transactor's changes make their entities in, unless they name another. */
  internal var part: Int = 0

  /** Runs [f] as one change right now, from code that cannot suspend; waits for a running change to end. */
  fun <T> changeBlocking(f: ChangeScope.() -> T): T = changeBlockingWithChange(f).first

  private fun <T> changeBlockingWithChange(f: ChangeScope.() -> T): Pair<T, com.jetbrains.rhizomedb.Change> {
    val completions = ArrayList<(Transactor) -> Unit>()
    val result = synchronized(lock) {
      val outer = onCompleteHooks.get()
      val outerChange = runningChange.get()
      onCompleteHooks.set(completions)
      runningChange.set(this)
      try {
        val (result, change) = com.jetbrains.rhizomedb.DefaultPart.withPart(part) {
          val tx = com.jetbrains.rhizomedb.Transaction(state.value)
          val result = tx.run(f)
          // the hooks run in the same change, with what it did so far: its one logged state holds their writes too
          val soFar = tx.commit()
          if (!soFar.novelty.isEmpty()) inChange.forEach { hook -> tx.run { hook(soFar) } }
          result to tx.commit()
        }
        state.value = change.dbAfter
        recent = (if (recent.size < RECENT_CHANGES) recent else recent.drop(1)) + (change.dbAfter.version to change.novelty.datoms)
        readers.forEach { it(change) }
        // the listeners mark the change (what it applied from another process) before the log tells it
        onChange.forEach { it(change) }
        changes.tryEmit(SubscriptionEvent.Next(change))
        result to change
      }
      finally {
        onCompleteHooks.set(outer)
        runningChange.set(outerChange)
      }
    }
    completions.forEach { it(this) }
    return result
  }

  /**
   * The datoms of the last changes, oldest first, by the version of the state each made, so that a reader of a later
   * state can tell what changed since one it read (the changes themselves, which hold what a change was made of, are
   * not kept).
   */
  @Volatile
  private var recent: List<Pair<Long, List<com.jetbrains.rhizomedb.Datom>>> = emptyList()

  /** Told of every committed change, inside the change lock, by readers that wait for one touching what they read. */
  internal val readers: MutableSet<(com.jetbrains.rhizomedb.Change) -> Unit> = ConcurrentHashMap.newKeySet()

  /** The datoms of each change that led from [from] to [to], or null when they are not among the last ones. */
  internal fun changesBetween(from: DB, to: DB): List<List<com.jetbrains.rhizomedb.Datom>>? {
    if (from === to) return emptyList()
    val between = recent.filter { (version, _) -> version > from.version && version <= to.version }
    return between.takeIf { it.size.toLong() == to.version - from.version && it.lastOrNull()?.first == to.version }?.map { it.second }
  }

  internal val onCompleteHooks = ThreadLocal<MutableList<(Transactor) -> Unit>?>()

  private val inChange = CopyOnWriteArrayList<ChangeScope.(Change) -> Unit>()

  /** Runs [hook] at the end of every change that did something, inside it, with what the change did until then. */
  fun addInChangeHook(hook: ChangeScope.(Change) -> Unit) {
    inChange.add(hook)
  }

  /** Calls [listener] after every committed change, inside the change lock. */
  fun addChangeListener(listener: (Change) -> Unit) {
    onChange.add(listener)
  }

  /** Queues [f] as a change without waiting for it; queued changes run in the order they were queued. */
  fun <T> changeAsync(f: ChangeScope.() -> T): Deferred<T> {
    val result = CompletableDeferred<T>()
    asyncChanges.trySend {
      try {
        result.complete(changeBlocking(f))
      }
      catch (e: Throwable) {
        result.completeExceptionally(e)
      }
    }
    return result
  }

  /** Queues [f] as a change like the other [changeAsync]; the result is the committed change itself. */
  @JvmName("changeAsyncChange")
  fun changeAsync(f: ChangeScope.() -> Unit): Deferred<com.jetbrains.rhizomedb.Change> {
    val result = CompletableDeferred<com.jetbrains.rhizomedb.Change>()
    asyncChanges.trySend {
      try {
        result.complete(changeBlockingWithChange(f).second)
      }
      catch (e: Throwable) {
        result.completeExceptionally(e)
      }
    }
    return result
  }

  /** Stops the queue of [changeAsync]. */
  fun close() {
    asyncChanges.close()
    asyncScope.cancel()
  }

  override fun toString(): String = "Transactor(${state.value})"
}

private const val RECENT_CHANGES = 128

/** The kernel is the transactor of the process part it runs in. */
typealias Kernel = Transactor

/** The context element that carries [transactor]: the transactor itself. */
@Suppress("FunctionName")
fun KernelContextElement(transactor: Transactor): CoroutineContext = transactor

val CoroutineContext.transactor: Transactor
  @JvmName("transactorOf") get() = this[Transactor] ?: error("no Transactor in the coroutine context")

val CoroutineContext.transactorOrNull: Transactor?
  get() = this[Transactor]

val CoroutineContext.kernel: Transactor @JvmName("kernelOf") get() = transactor

@JvmName("getKernelOf")
fun CoroutineContext.getKernel(): Transactor = transactor

fun getKernel(context: CoroutineContext): Transactor = context.transactor

fun CoroutineContext.getTransactor(): Transactor = transactor

suspend fun transactor(): Transactor = coroutineContext.transactor

suspend fun kernel(): Transactor = coroutineContext.transactor

suspend fun getKernel(): Transactor = coroutineContext.transactor

fun Transactor.getLastKnownDb(): DB = lastKnownDb

suspend fun lastKnownDb(): DB = coroutineContext.transactor.lastKnownDb
