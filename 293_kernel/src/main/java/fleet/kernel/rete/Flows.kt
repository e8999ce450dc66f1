package fleet.kernel.rete

import com.jetbrains.rhizomedb.Attribute
import com.jetbrains.rhizomedb.AttributeRegistry
import com.jetbrains.rhizomedb.Change
import com.jetbrains.rhizomedb.DB
import com.jetbrains.rhizomedb.Datom
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.IndexQuery
import com.jetbrains.rhizomedb.Q
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.knownEntityTypes
import fleet.kernel.Transactor
import fleet.kernel.transactor
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.transformLatest
import kotlinx.coroutines.launch

/** Values of the query at [q] (a state, or a reading of one); a query that fails to read (say, an entity that is gone) has no values. */
fun <T> Query<T>.valuesAt(q: Q): List<T> = asOf(q) {
  try {
    produce().distinct()
  }
  catch (e: kotlinx.coroutines.CancellationException) {
    throw e
  }
  catch (e: RuntimeException) {
    emptyList()
  }
}

/** [produceKeyed] at [q], each match once (see [valuesAt]). */
internal fun <T> Query<T>.keyedValuesAt(q: Q): List<Pair<Any?, T>> = asOf(q) {
  try {
    produceKeyed().distinctBy { it.first }
  }
  catch (e: kotlinx.coroutines.CancellationException) {
    throw e
  }
  catch (e: RuntimeException) {
    emptyList()
  }
}

/**
 * What was read of a state through [base], by what a change's datoms touch: an entity, an attribute of an entity, the
 * holders of a value, a whole attribute. A change whose datoms touch none of it leaves every answer as it was.
 */
internal class ReadKeys(private val base: Q) : Q {
  private var everything = false
  private val entities = HashSet<EID>()
  private val cells = HashSet<Long>()
  private val columns = HashSet<Int>()
  private val values = HashSet<Pair<Int, Any>>()
  private val valueColumns = HashSet<Int>()
  private val referenced = HashSet<EID>()
  // an entity of a type registered since this reading may be of a class whose entities were read (see byEntityType)
  private val typesKnown = knownEntityTypes()

  // the state itself, read as a whole
  override val db: DB get() = base.db.also { everything = true }
  override fun entityExists(eid: EID): Boolean = base.entityExists(eid).also { entities.add(eid) }
  override fun getOne(eid: EID, attr: Attribute<*>): Any? = base.getOne(eid, attr).also { cells.add(cell(eid, attr.id)) }
  override fun attributesOf(eid: EID): Map<Attribute<*>, Any> = base.attributesOf(eid).also { entities.add(eid) }
  override fun eidsByValue(attr: Attribute<*>, raw: Any): Set<EID> = base.eidsByValue(attr, raw).also { value(attr, raw) }
  override fun queryIndex(query: IndexQuery): List<Datom> = base.queryIndex(query).also {
    when (query) {
      IndexQuery.All -> everything = true
      is IndexQuery.Entity -> entities.add(query.eid)
      is IndexQuery.Column -> columns.add(query.attribute.id)
      is IndexQuery.GetMany -> cells.add(cell(query.eid, query.attribute.id))
      is IndexQuery.LookupMany -> value(query.attribute, query.value)
      is IndexQuery.RefsTo -> referenced.add(query.eid)
      is IndexQuery.Contains -> cells.add(cell(query.eid, query.attribute.id))
    }
  }

  private fun value(attr: Attribute<*>, raw: Any) {
    valueColumns.add(attr.id)
    values.add(attr.id to raw)
  }

  // a value is hashed only under an attribute whose holders of a value were read: some values (a document's edit log)
  // take long to hash
  fun touchedBy(datoms: List<Datom>): Boolean = everything || datoms.any { d ->
    d.eid in entities || cell(d.eid, d.attr.id) in cells || d.attr.id in columns ||
    (d.attr.id in valueColumns && ((d.attr.id to d.value) in values || d.attr == AttributeRegistry.typeAttr && knownEntityTypes() != typesKnown)) ||
    (d.value is Int && d.value in referenced)
  }

  private fun cell(eid: EID, attr: Int): Long = (eid.toLong() shl 32) or (attr.toLong() and 0xffffffffL)
}

/**
 * [read] of the current state, then of each new state that a change touched in what the last [read] read (see
 * [ReadKeys]); the states in between give what it gave and are passed over, and the reader is not woken for them.
 */
internal fun <T> Transactor.readings(read: (Q) -> T): Flow<T> = flow {
  val lastKeys = AtomicReference<ReadKeys?>(null)
  val touched = Channel<Unit>(Channel.CONFLATED)
  val reader = { change: Change -> if (lastKeys.get()?.touchedBy(change.novelty.datoms) != false) touched.trySend(Unit) }
  readers.add(reader)
  try {
    var db = lastKnownDb
    while (true) {
      val keys = ReadKeys(db)
      val value = read(keys)
      lastKeys.set(keys)
      emit(value)
      // the changes made before the reader knew these keys are looked at here, the later ones by the reader
      while (true) {
        val now = lastKnownDb
        val touchedSince = changesBetween(db, now)?.any(keys::touchedBy) ?: true
        db = now
        if (touchedSince) break
        touched.receive()
      }
    }
  }
  finally {
    readers.remove(reader)
  }
}

/**
 * The matches of the query as they appear, starting with those of the current state. The query runs again on
 * each new state of the transactor of the collecting coroutine that touches what it read (see [readings]); a match that goes away is retracted (see
 * [Match.isValid]) before the matches that replace it are emitted.
 */
fun <T> Query<T>.matchesFlow(): Flow<Match<T>> = flow {
  val transactor = currentCoroutineContext().transactor
  val current = LinkedHashMap<Any?, Match<T>>()
  try {
    transactor.readings { q -> keyedValuesAt(q) }.collect { values ->
      val keep = values.mapTo(HashSet()) { it.first }
      val it = current.entries.iterator()
      while (it.hasNext()) {
        val e = it.next()
        if (e.key !in keep) {
          e.value.retract()
          it.remove()
        }
      }
      for ((k, v) in values) {
        if (k !in current) {
          val m = Match(v, this@matchesFlow)
          current[k] = m
          emit(m)
        }
      }
    }
  }
  finally {
    current.values.forEach { it.retract() }
  }
}

fun <T> Query<T>.tokensFlow(): Flow<Match<T>> = matchesFlow()

/** The values of the matches as they appear. */
fun <T> Query<T>.asValuesFlow(): Flow<T> = matchesFlow().map { it.value }

/** Calls [f] with the value of each new match, one after the other. */
suspend fun <T> Query<T>.collect(f: suspend (T) -> Unit) {
  matchesFlow().collect { f(it.value) }
}

/** Calls [f] with the value of each new match; a newer match cancels the call before it. */
suspend fun <T> Query<T>.collectLatest(f: suspend CoroutineScope.(T) -> Unit) {
  matchesFlow().collectLatest { coroutineScope { f(it.value) } }
}

@JvmName("collectLatestOf")
suspend fun <T> collectLatest(query: Query<T>, f: suspend (T) -> Unit) {
  query.collectLatest { f(it) }
}

/** Runs [body] for each match in its own coroutine, cancelled when the match goes away. Returns when cancelled. */
suspend fun <T> Query<T>.launchOnEach(body: suspend CoroutineScope.(T) -> Unit) {
  coroutineScope {
    matchesFlow().collect { match ->
      launch { withMatch(match, body) }
    }
  }
}

@JvmName("launchOnEachOf")
suspend fun <T> launchOnEach(query: Query<T>, body: suspend CoroutineScope.(T) -> Unit) {
  query.launchOnEach(body)
}

/** The value of the first match. */
suspend fun <T> Query<T>.first(): T = matchesFlow().first().value

/** The value of the first match for which [predicate] holds. */
suspend fun <T> Query<T>.first(predicate: (T) -> Boolean): T = filter(predicate).first()

/** Calls [f] with the value of each match of the flow. */
suspend fun <T> Flow<Match<T>>.collectMatches(f: suspend (T) -> Unit) {
  collect { f(it.value) }
}

/** The same as [Flow.collectMatches], called with the flow as first argument. */
@JvmName("collectMatchesOf")
suspend fun <T> collectMatches(match: Flow<Match<T>>, f: suspend (T) -> Unit) {
  match.collectMatches(f)
}

/** Runs [f] with the value of each match while it holds; a newer match cancels the one before. */
suspend fun <T> Flow<Match<T>>.collectLatestMatch(f: suspend CoroutineScope.(T) -> Unit) {
  collectLatest { withMatch(it, f) }
}

/** For each match, the flow [f] makes of it while the match holds; a newer match replaces it. */
fun <T, R> Flow<Match<T>>.flatMapLatestMatch(f: suspend CoroutineScope.(T) -> Flow<R>): Flow<R> =
  transformLatest { match ->
    withMatch(match) { value -> f(value).collect { emit(it) } }
  }

fun <T, R> Flow<Match<T>>.flatMapMatchLatestMatch(f: suspend CoroutineScope.(T) -> Flow<R>): Flow<R> = flatMapLatestMatch(f)
