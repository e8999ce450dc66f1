package fleet.kernel.rebase

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Instruction
import com.jetbrains.rhizomedb.Op
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.SharedPart
import com.jetbrains.rhizomedb.partition
import com.jetbrains.rhizomedb.mutate
import fleet.kernel.DatomValues
import fleet.kernel.SubscriptionEvent
import fleet.kernel.Transactor
import fleet.kernel.TransactorMiddleware
import fleet.kernel.transactor
import fleet.rpc.RemoteApi
import fleet.rpc.Rpc
import fleet.rpc.core.Serialization
import fleet.util.CompressedVectorClock
import fleet.util.VectorClock
import fleet.util.WithoutCausalityContextElement
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/**
 * What one process did to the shared part of its database in one change, as instructions for the others, with the
 * workspace clock of that process once the change was made ([clock]; the receiver takes it into its own).
 */
@Serializable
data class SharedTransaction(val id: String, val origin: String, val instructions: List<SharedInstruction>,
                             val clock: CompressedVectorClock? = null)

/** What became of a [SharedTransaction] on the side that received it. */
@Serializable
sealed class TransactionResult {
  abstract val tx: SharedTransaction

  @Serializable
  data class TransactionApplied(override val tx: SharedTransaction) : TransactionResult()

  /** Its instructions failed to apply; the database was left as it was. */
  @Serializable
  data class TransactionFailed(override val tx: SharedTransaction, val message: String) : TransactionResult()

  /** Refused without trying, as one of an unknown origin. */
  @Serializable
  data class TransactionRejected(override val tx: SharedTransaction, val message: String) : TransactionResult()
}

/** Key under which the result of the transaction a change applied is kept. */
object TransactionResultKey : fleet.kernel.KernelMetaKey<TransactionResult>

/** Id of the remote kernel service. */
const val REMOTE_KERNEL_SERVICE_ID: String = "RemoteKernel"

/** The leading side of a database shared between processes, as the following sides see it. */
@Rpc
interface RemoteKernel : RemoteApi<Unit> {
  /**
   * Applies [tx], made on the calling side, to the leader's database. An applied transaction comes back without its
   * instructions, which the caller has.
   */
  suspend fun transact(tx: SharedTransaction): TransactionResult

  /**
   * The shared part of the leader's database as one transaction, then the transactions the leader applies from now on,
   * its own and those of every side, in order; those of [subscriberOrigin] (the subscriber's own, which it has) without
   * their instructions.
   */
  suspend fun subscribe(subscriberOrigin: String): Flow<SharedTransaction>
}

/**
 * Which transaction from another process the running change of a transactor applies; the change keeps it in its meta
 * (and with nothing else), so that it is not sent back.
 */
private class RemoteMarks {
  val applying = ThreadLocal<SharedTransaction?>()
}

private fun Transactor.remoteMarks(): RemoteMarks =
  meta.computeIfAbsent(RemoteMarks::class) {
    RemoteMarks().also { marks ->
      addChangeListener { change ->
        marks.applying.get()?.let { change.meta[TransactionResultKey] = TransactionResult.TransactionApplied(it) }
      }
    }
  } as RemoteMarks

/** The transaction applied from another process by [change], or null for a change made here. */
fun Transactor.remoteTransactionOf(change: Change): SharedTransaction? =
  (change.meta[TransactionResultKey] as? TransactionResult.TransactionApplied)?.tx

/** Decodes [tx] with [decoder] and applies it in one change of this transactor; a failure leaves the database as it was. */
fun Transactor.applySharedTransaction(tx: SharedTransaction, decoder: InstructionDecoder, json: Json = Json): TransactionResult {
  val marks = remoteMarks()
  // The mark stays set until the change's listeners have run, so that they see which transaction it applied.
  marks.applying.set(tx)
  return try {
    changeBlocking {
      val context = context
      val decodingContext = InstructionDecodingContext(tx.origin, json)
      for (shared in tx.instructions) {
        val instructions = with(decoder) { DbContext(context.impl).decode(decodingContext, shared) }
        instructions.forEach { context.mutate(it) }
      }
      tickWorkspaceClock(tx.origin, tx.clock)
    }
    TransactionResult.TransactionApplied(tx)
  }
  catch (e: Exception) {
    // counted all the same, so that calls of its origin made after it do not wait for it (told on with nothing to replay)
    marks.applying.set(tx.copy(instructions = emptyList()))
    runCatching { changeBlocking { tickWorkspaceClock(tx.origin, tx.clock) } }
    TransactionResult.TransactionFailed(tx, e.toString())
  }
  finally {
    marks.applying.set(null)
  }
}

/**
 * The changes made on this side of [transactor], from now on (a follower's from its start), as shared transactions of
 * [origin]; with [withApplied], the transactions of other processes that it applied too, in the order of its changes.
 */
internal fun localTransactions(transactor: Transactor, encoder: InstructionEncoder, origin: String,
                               withApplied: Boolean = false): Flow<SharedTransaction> =
  kotlinx.coroutines.flow.flow {
    // a follower's changes since its start, so that those made before the link reach the leader too
    val changes = transactor.meta[FollowerOutboxKey]?.receiveAsFlow()
                  ?: transactor.log.filterIsInstance<SubscriptionEvent.Change>().map { it.change }
    changes.collect { change ->
      val remote = transactor.remoteTransactionOf(change)
      if (remote != null) {
        if (withApplied) emit(remote)
      }
      else {
        val instructions = encoder.encodeNovelty(change.dbBefore, change.dbAfter, change.novelty, (transactor.meta[Serialization::class] as Serialization?)?.json)
        // a change counted on the workspace clock is sent even with nothing to replay, so that the other side counts it too
        val clock = getClientClock(change.dbAfter)
        if (instructions.isNotEmpty() || clock != getClientClock(change.dbBefore)) {
          emit(SharedTransaction(UUID.randomUUID().toString(), origin, instructions, (clock ?: VectorClock()).compressed()))
        }
      }
      transactor.meta[FollowerOutboxCountKey]?.let { it.sent.value++ }
    }
  }

/**
 * Counts each change made on this side of [transactor] that writes to the shared part, in that change, as one more
 * shared transaction of [origin] on its workspace clock, so that a call made after it carries a clock that counts it.
 */
private fun Transactor.countOwnSharedTransactions(origin: String) = addInChangeHook { change ->
  if (remoteMarks().applying.get() == null && change.novelty.any { partition(it.eid) == SharedPart }) tickWorkspaceClock(origin, null)
}

/**
 * The leader's side of [RemoteKernel]: applies the transactions of the followers to [transactor] and tells every
 * follower what was applied, the leader's own changes included.
 */
class RemoteKernelImpl(
  private val transactor: Transactor,
  private val scope: CoroutineScope,
  private val decoder: InstructionDecoder,
  private val serialization: Serialization,
) : RemoteKernel {
  private val origin = "leader-" + UUID.randomUUID()
  private val applied = MutableSharedFlow<SharedTransaction>(extraBufferCapacity = Int.MAX_VALUE)
  private val encoder = transactor.meta[InstructionEncoder::class] as InstructionEncoder? ?: decoder as? InstructionEncoder

  init {
    if (encoder != null) {
      transactor.countOwnSharedTransactions(origin)
      // the followers' transactions go out from the log with the leader's own, in the order they were applied: a
      // follower told of its edit applied after a save before the save itself would take the save's operations since
      // the last save without that edit (and fail every edit after it)
      scope.launch(start = CoroutineStart.UNDISPATCHED) {
        localTransactions(transactor, encoder, origin, withApplied = true).collect { applied.emit(it) }
      }
    }
  }

  override suspend fun transact(tx: SharedTransaction): TransactionResult {
    val result = transactor.applySharedTransaction(tx, decoder, serialization.json)
    if (result is TransactionResult.TransactionApplied && encoder == null) applied.emit(tx)
    return if (result is TransactionResult.TransactionApplied) TransactionResult.TransactionApplied(tx.copy(instructions = emptyList())) else result
  }

  override suspend fun subscribe(subscriberOrigin: String): Flow<SharedTransaction> = kotlinx.coroutines.flow.flow {
    coroutineScope {
      // what is applied while the state is read comes after it; applying it again changes nothing
      val later = kotlinx.coroutines.channels.Channel<SharedTransaction>(kotlinx.coroutines.channels.Channel.UNLIMITED)
      val listening = launch(start = CoroutineStart.UNDISPATCHED) { applied.collect { later.send(it) } }
      val encoder = transactor.meta[InstructionEncoder::class] as InstructionEncoder? ?: decoder as? InstructionEncoder
      val db = transactor.lastKnownDb
      val state = encoder?.encodeNovelty(com.jetbrains.rhizomedb.DB.empty(), db, com.jetbrains.rhizomedb.Novelty(
        com.jetbrains.rhizomedb.asOf(db) { com.jetbrains.rhizomedb.queryIndex(com.jetbrains.rhizomedb.IndexQuery.All) }), serialization.json)
      // sent even when empty: a follower starts on it
      emit(SharedTransaction(UUID.randomUUID().toString(), origin, state.orEmpty(), (getClientClock(db) ?: VectorClock()).compressed()))
      try {
        for (tx in later) emit(if (tx.origin == subscriberOrigin) tx.copy(instructions = emptyList()) else tx)
      }
      finally {
        listening.cancel()
      }
    }
  }
}

/** Middleware of the process that leads a shared database: its changes are told to followers with [fastForwardsEncoder]. */
class LeaderTransactorMiddleware(
  val serialization: Serialization,
  val fastForwardsEncoder: InstructionEncoder,
) : TransactorMiddleware {
  override fun start(transactor: Transactor, scope: CoroutineScope) {
    transactor.meta[InstructionEncoder::class] = fastForwardsEncoder
    transactor.meta[Serialization::class] = serialization
  }
}

/** The changes made on a follower's side from its start, kept until [withRebaseLoop] sends them. */
private object FollowerOutboxKey : fleet.kernel.KernelMetaKey<Channel<Change>>

/**
 * How many changes a follower has put in its outbox, and how many of them [withRebaseLoop] has sent (or had nothing to
 * send of); the transactions sent are numbered in order (each with the number of its change in the outbox), and the
 * highest number the leader applied, and the highest it told back, are kept (a transaction sent before the follower's
 * subscription began is in the state it starts on, not told back). What the changes not yet told back wrote to the
 * shared part is kept until they are ([pending]), and the transaction the running subscription started on.
 */
private class FollowerOutboxCount {
  val queued = java.util.concurrent.atomic.AtomicLong()
  val sent = kotlinx.coroutines.flow.MutableStateFlow(0L)
  val numbered = java.util.concurrent.atomic.AtomicLong()
  val numbers = ConcurrentHashMap<String, Pair<Long, Long>>()
  val pending = java.util.concurrent.ConcurrentLinkedQueue<PendingWrite>()
  @Volatile var startedOn: SharedTransaction? = null
  val applied = java.util.concurrent.atomic.AtomicLong()
  val toldBack = kotlinx.coroutines.flow.MutableStateFlow(0L)
}

private object FollowerOutboxCountKey : fleet.kernel.KernelMetaKey<FollowerOutboxCount>

/**
 * [instruction], run by the local change numbered [queued] in the outbox, wrote the values (entity, attribute) of the
 * shared part that [before] holds, with the value each had before it (null for none).
 */
private class PendingWrite(val queued: Long, val instruction: Instruction, val before: Map<Pair<Int, Attribute<*>>, Any?>)

/**
 * Runs again, after a transaction of another process that set values (entity, attribute) which local changes not yet
 * told back also wrote, what their instructions do to those values, in order: the leader applies those changes after
 * it, so that they write them from what it set (an edit adds its operation to the file's operations since the last save
 * that the leader's save has just set); it reads the other values it wrote as they were before it. An instruction that
 * no longer applies is left out, as the leader will fail it.
 */
private fun ChangeScope.replayPendingWrites(transactor: Transactor) {
  val tx = transactor.remoteMarks().applying.get() ?: return
  val count = transactor.meta[FollowerOutboxCountKey] ?: return
  if (tx === count.startedOn || count.pending.isEmpty()) return
  fun flat(i: SharedInstruction): List<SharedInstruction> = if (i is SharedComposite) i.instructions.flatMap(::flat) else listOf(i)
  val set = tx.instructions.flatMap(::flat).filterIsInstance<SharedAdd>().mapTo(HashSet()) { it.eid to DatomValues.attribute(it.attribute) }
  val now = context.impl
  for (write in count.pending) {
    if (write.before.keys.none { it in set }) continue
    val view = object : Q {
      override val db: com.jetbrains.rhizomedb.DB get() = now.db
      override fun getOne(eid: Int, attr: Attribute<*>): Any? =
        if (eid to attr in set || eid to attr !in write.before) now.getOne(eid, attr) else write.before[eid to attr]
    }
    val ops = runCatching { com.jetbrains.rhizomedb.asOf(view) { with(write.instruction) { DbContext<Q>(view).expand() }.ops } }.getOrNull() ?: continue
    for (op in ops) when (op) {
      is Op.Assert -> if (op.eid to op.attribute in set) context.impl.add(op.eid, op.attribute, op.value)
      is Op.Retract -> if (op.eid to op.attribute in set) context.impl.retract(op.eid, op.attribute, op.value)
    }
  }
}

/**
 * Suspends until every change made so far on this side of the coroutine's transactor has been sent to the leader
 * and applied there, so that a call to the leader made next sees them. A transactor that follows no leader has
 * nothing to wait for.
 */
suspend fun awaitLocalChangesSent() {
  val count = coroutineContext.transactor.meta[FollowerOutboxCountKey] ?: return
  val queued = count.queued.get()
  count.sent.first { it >= queued }
}

/**
 * Suspends until every change made so far on this side has been sent to the leader and the leader has told back those
 * it applied, so that what the leader applied before them (its own changes included) has been applied here too.
 */
suspend fun awaitLocalChangesToldBack() {
  awaitLocalChangesSent()
  val count = coroutineContext.transactor.meta[FollowerOutboxCountKey] ?: return
  val applied = count.applied.get()
  count.toldBack.first { it >= applied }
}

/** Middleware of a process that follows a leader: its changes are sent with [instructionEncoder] by [withRebaseLoop]. */
class FollowerTransactorMiddleware(
  val serialization: Serialization,
  val instructionEncoder: InstructionEncoder,
) : TransactorMiddleware {
  override fun start(transactor: Transactor, scope: CoroutineScope) {
    transactor.meta[InstructionEncoder::class] = instructionEncoder
    transactor.meta[Serialization::class] = serialization
    transactor.meta[FollowerOutboxKey] = Channel<Change>(Channel.UNLIMITED)
    transactor.meta[FollowerOutboxCountKey] = FollowerOutboxCount()
  }

  override fun afterChange(transactor: Transactor, change: Change) {
    if (transactor.remoteMarks().applying.get() == null) {
      transactor.meta[FollowerOutboxCountKey]?.let { count ->
        val queued = count.queued.incrementAndGet()
        for (mutated in change.novelty.instructions) {
          val before = HashMap<Pair<Int, Attribute<*>>, Any?>()
          for (d in mutated.datoms.map { change.novelty.datoms[it] }) if (partition(d.eid) == SharedPart && d.eid to d.attr !in before) before[d.eid to d.attr] = d.value.takeIf { !d.added }
          if (before.isNotEmpty()) count.pending.add(PendingWrite(queued, mutated.instruction, before))
        }
      }
      transactor.meta[FollowerOutboxKey]?.trySend(change)
    }
  }
}

/**
 * Runs [body], once the leader's shared part as it stands has been applied here, with the database of the coroutine's
 * transactor following [remoteKernel]: what the leader applies is applied here on top of the local state, and each
 * local change is sent to the leader. When the link breaks it is made again if [reconnectWhenBroken], else the failure
 * ends the loop.
 */
suspend fun <T> withRebaseLoop(
  remoteKernel: RemoteKernel,
  serialization: Serialization,
  instructionSet: InstructionSet,
  reconnectWhenBroken: Boolean = true,
  body: suspend CoroutineScope.() -> T,
): T = coroutineScope {
  val transactor = coroutineContext.transactor
  val origin = "follower-" + UUID.randomUUID()
  val json = serialization.json
  // this side's clock counts its shared transactions from here on; the link's own calls wait for no clock
  transactor.changeBlocking { initWorkspaceClock() }
  transactor.countOwnSharedTransactions(origin)
  transactor.addInChangeHook { replayPendingWrites(transactor) }
  val caughtUp = kotlinx.coroutines.CompletableDeferred<Unit>()
  val incoming = launch(WithoutCausalityContextElement, start = CoroutineStart.UNDISPATCHED) {
    while (true) {
      try {
        var first = true
        remoteKernel.subscribe(origin).collect { tx ->
          val count = transactor.meta[FollowerOutboxCountKey]
          if (first) count?.startedOn = tx
          first = false
          if (tx.origin != origin) transactor.applySharedTransaction(tx, instructionSet, json)
          else count?.numbers?.remove(tx.id)?.let { (n, queued) ->
            count.toldBack.update { maxOf(it, n) }
            count.pending.removeIf { it.queued <= queued }
          }
          caughtUp.complete(Unit)
        }
        if (!reconnectWhenBroken) break
      }
      catch (e: kotlinx.coroutines.CancellationException) {
        throw e
      }
      catch (e: Exception) {
        if (!reconnectWhenBroken) throw e
      }
      delay(100)
    }
  }
  val outgoing = launch(WithoutCausalityContextElement, start = CoroutineStart.UNDISPATCHED) {
    val count = transactor.meta[FollowerOutboxCountKey]
    localTransactions(transactor, instructionSet, origin).collect { tx ->
      // numbered before it is sent: the leader may tell it back before its result comes
      val n = count?.numbered?.incrementAndGet()?.also { count.numbers[tx.id] = it to count.sent.value + 1 }
      if (remoteKernel.transact(tx) is TransactionResult.TransactionApplied) n?.let { count.applied.accumulateAndGet(it, ::maxOf) }
      else count?.numbers?.remove(tx.id)
    }
  }
  try {
    // the body starts on the leader's shared part as it stands (its first transaction), not before it came
    caughtUp.await()
    body()
  }
  finally {
    incoming.cancel()
    outgoing.cancel()
  }
}
