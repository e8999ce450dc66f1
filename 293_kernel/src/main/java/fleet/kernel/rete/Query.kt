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

fun <T> Query<T>.filter(predicate: (T) -> Boolean): Query<T> =
  StepResults(predicate).let { step -> Query { produce().let { all -> step.of(all).let { keep -> all.filterIndexed { i, _ -> keep[i] } } } } }

fun <T> Query<T>.rawFilter(predicate: (T) -> Boolean): Query<T> = filter(predicate)

fun <T> predicateQuery(predicate: () -> Boolean): Query<Unit> = Query { if (predicate()) listOf(Unit) else emptyList() }

fun <T, R> Query<T>.map(f: (T) -> R): Query<R> = StepResults(f).let { step -> Query { step.of(produce()) } }

/** Maps each match itself (not only its value), as the callers that read `it.value` write it. */
fun <T, R> Query<T>.rawMap(f: (Match<T>) -> R): Query<R> = map { f(Match.of(it)) }

fun <T, R : Any> Query<T>.mapNotNull(f: (T) -> R?): Query<R> = StepResults(f).let { step -> Query { step.of(produce()).filterNotNull() } }

fun <T : Any> Query<T?>.filterNotNull(): Query<T> = Query { produce().filterNotNull() }

/** For each match, the matches of the query [f] makes of it. */
fun <T, R> Query<T>.flatMap(f: (T) -> Query<R>): Query<R> =
  StepResults { it: T -> f(it).produce() }.let { step -> Query { step.of(produce()).flatten() } }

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
