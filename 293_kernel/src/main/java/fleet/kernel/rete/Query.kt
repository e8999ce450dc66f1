package fleet.kernel.rete

import com.jetbrains.rhizomedb.Attributes
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.get
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

/**
 * A query: at each state of the database, a set of values, its matches. The engine runs it again on every
 * new state that touches what it read and tells apart the matches that appear and those that go (see [matchesFlow]).
 */
fun interface Query<out T> {
  /** The values at the state bound to the thread. */
  fun produce(): Collection<T>

  /**
   * The values, each with the match it is: a step's value is a match of the input match it was made of (so one value
   * that two inputs give is two matches, and the one that the next state gives of another input is a new match), a
   * value of any other query the value itself.
   */
  fun produceKeyed(): List<Pair<Any?, T>> = produce().map { it to it }

  /**
   * Runs [f] for each match in its own coroutine, cancelled when the match goes away (see [launchOnEach]); returns
   * when cancelled. A function that takes no scope goes to the [collect] extension, which calls it in turn.
   */
  suspend fun collect(f: suspend kotlinx.coroutines.CoroutineScope.(T) -> Unit) {
    launchOnEach(f)
  }
}

/**
 * A query with the one value [f] reads. Like a step's function (see [StepResults]), [f] runs again only when one of its
 * reads answers otherwise, so a value without equality is one match as long as what it was made of holds.
 */
fun <T> query(f: () -> T): Query<T> = queryMany { listOf(f()) }

/** A query with the value [f] reads, or no match while it is null. */
fun <T : Any> queryNotNull(f: () -> T?): Query<T> = queryMany { listOfNotNull(f()) }

/** A query whose values are [f]'s. */
fun <T> queryMany(f: () -> Iterable<T>): Query<T> = StepResults { _: Unit -> f().toList() }.let { step -> Query { step.of(listOf(Unit)).single() } }

/** A query with the fixed values [values]. */
fun <T> queryOf(vararg values: T): Query<T> = Query { values.toList() }

/** A query with one match, the entity, while it exists. */
fun <E : Entity> E.asQuery(): Query<E> = Query { if (com.jetbrains.rhizomedb.entityExists(eid)) listOf(this) else emptyList() }

/** Each entity of the type. */
fun <E : Entity> EntityType<E>.each(): Query<E> = Query { all() }

@JvmName("eachOf")
fun <E : Entity> each(type: EntityType<E>): Query<E> = type.each()

/** Each entity that carries the mixin. */
@JvmName("eachOfMixin")
fun <E : Entity> com.jetbrains.rhizomedb.Mixin<E>.each(): Query<E> = Query { all() }

/** Each entity of the class [kClass] (or of its subclasses). */
fun <E : Any> each(kClass: KClass<E>): Query<E> = Query { byEntityType(kClass) }

inline fun <reified E : Any> each(): Query<E> = each(E::class)

/** A step's query: [outs] makes of the input values the values of each, in order, as matches of that input. */
private fun <T, R> Query<T>.stepQuery(outs: (List<T>) -> List<List<Pair<Any?, R>>>): Query<R> = object : Query<R> {
  override fun produce(): Collection<R> = produceKeyed().map { it.second }
  override fun produceKeyed(): List<Pair<Any?, R>> = this@stepQuery.produceKeyed().let { ins ->
    ins.zip(outs(ins.map { it.second })) { (key, _), made -> made.map { (k, v) -> (key to k) to v } }.flatten()
  }
}

fun <T> Query<T>.filter(predicate: (T) -> Boolean): Query<T> =
  StepResults(predicate).let { step -> stepQuery { all -> step.of(all).mapIndexed { i, keep -> if (keep) listOf(all[i] to all[i]) else emptyList() } } }

fun <T> Query<T>.rawFilter(predicate: (T) -> Boolean): Query<T> = filter(predicate)

fun <T> predicateQuery(predicate: () -> Boolean): Query<Unit> = Query { if (predicate()) listOf(Unit) else emptyList() }

fun <T, R> Query<T>.map(f: (T) -> R): Query<R> = StepResults(f).let { step -> stepQuery { step.of(it).map { r -> listOf(r to r) } } }

/** Maps each match itself (not only its value), as the callers that read `it.value` write it. */
fun <T, R> Query<T>.rawMap(f: (Match<T>) -> R): Query<R> = map { f(Match.of(it)) }

fun <T, R : Any> Query<T>.mapNotNull(f: (T) -> R?): Query<R> = StepResults(f).let { step -> stepQuery { step.of(it).map { r -> listOfNotNull(r?.let { r to it }) } } }

fun <T : Any> Query<T?>.filterNotNull(): Query<T> = Query { produce().filterNotNull() }

/** For each match, the matches of the query [f] makes of it. */
fun <T, R> Query<T>.flatMap(f: (T) -> Query<R>): Query<R> =
  StepResults { it: T -> f(it).produceKeyed() }.let { step -> stepQuery { step.of(it) } }

/** Each value of the query once, however many times it matches. */
fun <T> Query<T>.distinct(): Query<T> = Query { produce().distinct() }

/** Every pair of a match of [a] and a match of [b]. */
fun <A, B> product(a: Query<A>, b: Query<B>): Query<Pair<A, B>> =
  Query { val bs = b.produce(); a.produce().flatMap { x -> bs.map { y -> x to y } } }

@JvmName("productWith")
infix fun <A, B> Query<A>.product(other: Query<B>): Query<Pair<A, B>> = product(this, other)

/** Every pair of a match of [a] and a match of [b] for which [on] holds. */
fun <A, B> join(a: Query<A>, b: Query<B>, on: (A, B) -> Boolean): Query<JoinPair<A, B, Unit>> =
  Query { val bs = b.produce(); a.produce().flatMap { x -> bs.filter { y -> on(x, y) }.map { y -> JoinPair(x, y, Unit) } } }

/** A joined pair of matches and the [key] they were joined on. */
data class JoinPair<out A, out B, out K>(val left: A, val right: B, val key: K)

@JvmName("filterOf")
fun <T> filter(pattern: Query<T>, predicate: (T) -> Boolean): Query<T> = pattern.filter(predicate)

@JvmName("mapOf")
fun <T, R> map(query: Query<T>, f: (T) -> R): Query<R> = query.map(f)

@JvmName("mapNotNullOf")
fun <T, R : Any> mapNotNull(query: Query<T>, f: (T) -> R?): Query<R> = query.mapNotNull(f)

@JvmName("distinctOf")
fun <T> distinct(query: Query<T>): Query<T> = query.distinct()

/** The entities whose [attr] is [value]. */
fun <E : Entity, T> lookup(attr: Attributes<E>.Attr<T>, value: T): Query<E> = Query { entities(attr, value) }

/** The entities whose legacy property [prop] is [value]. */
fun <E : Entity, V> lookup(prop: KProperty1<E, V>, value: V): Query<E> = Query { com.jetbrains.rhizomedb.lookup(prop, value) }

/** For each match, the entities whose [attr] is the matched value. */
fun <T, E : Entity> Query<T>.lookup(attr: Attributes<E>.Attr<T>): Query<E> = flatMap { v -> Query { entities(attr, v) } }

/** For each match, the entities whose legacy property [prop] is the matched value. */
fun <T, E : Entity> Query<T>.lookup(prop: KProperty1<E, T>): Query<E> = flatMap { v -> Query { com.jetbrains.rhizomedb.lookup(prop, v) } }

/** For each matched entity, its value of [attr]. */
operator fun <E : Entity, T> Query<E>.get(attr: Attributes<*>.Required<T>): Query<T> = map { it[attr] }
