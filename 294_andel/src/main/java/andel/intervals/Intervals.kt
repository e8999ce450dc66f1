package andel.intervals

import andel.operation.Op
import andel.operation.Operation
import andel.text.TextRange

/**
 * A range [from]..[to] of a text holding [data], known by [id].
 * A greedy side takes in text inserted exactly at it; a side that is not greedy stays out of it.
 */
data class Interval<K, out V>(
  val id: K,
  val from: Long,
  val to: Long,
  val greedyLeft: Boolean,
  val greedyRight: Boolean,
  val data: V,
) {
  constructor(id: K, range: TextRange, greedyLeft: Boolean, greedyRight: Boolean, data: V) :
    this(id, range.start, range.end, greedyLeft, greedyRight, data)

  /** The same interval with its greedy sides named [from] (left) and [to] (right). */
  constructor(id: K, range: TextRange, from: Boolean, to: Boolean, data: V, @Suppress("UNUSED_PARAMETER") marker: Unit = Unit) :
    this(id, range.start, range.end, from, to, data)

  /** The interval [id] over [start]..[end]: [isSticky] makes its start greedy, [isLeaning] its end. */
  constructor(id: K, start: Long, end: Long, isSticky: Boolean, isLeaning: Boolean, value: V, @Suppress("UNUSED_PARAMETER") marker: Unit = Unit) :
    this(id, start, end, isSticky, isLeaning, value)

  val range: TextRange get() = TextRange(from, to)
  val start: Long get() = from
  val end: Long get() = to
  val value: V get() = data

  fun toRange(): TextRange = range
}

/** Intervals as a query gives them, in the order of their start. [Intervals] is one too: all of its intervals. */
interface IntervalsQuery<K, V> : Iterable<Interval<K, V>> {
  fun asIterable(): Iterable<Interval<K, V>> = this
  fun asSequence(): Sequence<Interval<K, V>> = asIterable().asSequence()
  fun isEmpty(): Boolean
  val size: Int
  /** The intervals that touch [from]..[to], in order. */
  fun query(from: Long, to: Long): IntervalsQuery<K, V> = IntervalsQuery(filter { it.from <= to && it.to >= from }.toList())
  /** The intervals that [predicate] keeps, in order, as a lazy sequence. */
  fun filter(predicate: (Interval<K, V>) -> Boolean): Sequence<Interval<K, V>> = asSequence().filter(predicate)
  /** The intervals that intersect [from]..[to] (ends included, so [from] == [to] asks for the ones at one offset), in order. */
  fun findIntersecting(from: Long, to: Long): IntervalsQuery<K, V> = query(from, to)

  companion object {
    fun <K, V> empty(): IntervalsQuery<K, V> = IntervalsQuery(emptyList())

    /**
     * A query whose intervals are computed on demand by [query] for the window it is given (start and end offsets,
     * ends included): [IntervalsQuery.query] asks it for that window, and iterating asks it for the whole text.
     * The intervals come out in the order of their start.
     */
    fun <K, V> impl(query: (Long, Long) -> Sequence<Interval<K, V>>): IntervalsQuery<K, V> = LazyIntervalsQuery(query)
  }
}

private class LazyIntervalsQuery<K, V>(private val compute: (Long, Long) -> Sequence<Interval<K, V>>) : IntervalsQuery<K, V> {
  private val all: List<Interval<K, V>> by lazy { compute(0L, Long.MAX_VALUE).sortedWith(Intervals.queryComparator).toList() }
  override fun iterator(): Iterator<Interval<K, V>> = all.iterator()
  override fun asIterable(): Iterable<Interval<K, V>> = all
  override fun isEmpty(): Boolean = all.isEmpty()
  override val size: Int get() = all.size
  override fun query(from: Long, to: Long): IntervalsQuery<K, V> =
    IntervalsQuery(compute(from, to).filter { it.from <= to && it.to >= from }.sortedWith(Intervals.queryComparator).toList())
}

/**
 * The query result holding [items]; results that hold the same intervals are equal. It is also a sequence of them, as
 * callers that take the intervals of a query as one read it (`query(offset, offset) as Sequence<…>`).
 */
fun <K, V> IntervalsQuery(items: List<Interval<K, V>>): IntervalsQuery<K, V> = ListIntervalsQuery(items)

private data class ListIntervalsQuery<K, V>(private val items: List<Interval<K, V>>) : IntervalsQuery<K, V>, Sequence<Interval<K, V>> {
  override fun iterator(): Iterator<Interval<K, V>> = items.iterator()
  override fun asIterable(): Iterable<Interval<K, V>> = items
  override fun isEmpty(): Boolean = items.isEmpty()
  override val size: Int get() = items.size
}

/**
 * An immutable set of intervals over a text, moved along by [edit].
 * With [keepCollapsed] false an interval that an edit shrinks to nothing is dropped.
 */
class Intervals<K, V> private constructor(
  val keepCollapsed: Boolean,
  private val byId: Map<K, Interval<K, V>>,
) : IntervalsQuery<K, V> {
  private val sorted: List<Interval<K, V>> by lazy { byId.values.sortedWith(queryComparator) }

  override val size: Int get() = byId.size
  override fun isEmpty(): Boolean = byId.isEmpty()
  override fun iterator(): Iterator<Interval<K, V>> = sorted.iterator()

  fun empty(): Intervals<K, V> = Intervals(keepCollapsed, emptyMap())

  fun fromIntervals(intervals: Iterable<Interval<K, V>>): Intervals<K, V> = empty().addIntervals(intervals)

  /** The factory of intervals that treat collapsed ones as these do. */
  fun factory(): IntervalsFactory = IntervalsFactory(keepCollapsed)

  override fun asIterable(): Iterable<Interval<K, V>> = sorted
  override fun asSequence(): Sequence<Interval<K, V>> = sorted.asSequence()

  fun findById(id: K): Interval<K, V>? = byId[id]

  /** Adds [intervals] (of [V] or of a subtype of it), replacing those with the same ids. */
  @Suppress("UNCHECKED_CAST")
  fun addIntervals(intervals: Iterable<Interval<K, out V>>): Intervals<K, V> {
    val m = LinkedHashMap(byId)
    for (i in intervals) m[i.id] = i as Interval<K, V>
    return Intervals(keepCollapsed, m)
  }

  fun addInterval(interval: Interval<K, V>): Intervals<K, V> = addIntervals(listOf(interval))

  fun removeByIds(ids: Iterable<K>): Intervals<K, V> {
    val m = LinkedHashMap(byId)
    for (id in ids) m.remove(id)
    return Intervals(keepCollapsed, m)
  }

  /** The intervals touching [from]..[to] (ends included), by start. */
  override fun query(from: Long, to: Long): IntervalsQuery<K, V> = IntervalsQuery(sorted.filter { it.from <= to && it.to >= from })

  fun queryReversed(from: Long, to: Long): IntervalsQuery<K, V> = IntervalsQuery(query(from, to).toList().asReversed())

  /** The intervals moved onto the text that [operation] gives. */
  fun edit(operation: Operation): Intervals<K, V> {
    val m = LinkedHashMap<K, Interval<K, V>>()
    for (i in byId.values) {
      val wasEmpty = i.from == i.to
      val from = moveOffset(i.from, operation, i.greedyLeft, wasEmpty)
      val to = maxOf(from, moveOffset(i.to, operation, !i.greedyRight, wasEmpty))
      if (from == to && !wasEmpty && !keepCollapsed) continue
      m[i.id] = i.copy(from = from, to = to)
    }
    return Intervals(keepCollapsed, m)
  }

  override fun equals(other: Any?): Boolean = other is Intervals<*, *> && other.byId == byId && other.keepCollapsed == keepCollapsed
  override fun hashCode(): Int = byId.hashCode()
  override fun toString(): String = sorted.toString()

  companion object {
    /** Orders intervals by start, then by end. */
    val queryComparator: Comparator<Interval<*, *>> = compareBy<Interval<*, *>> { it.from }.thenBy { it.to }

    /** Intervals that an edit shrinks to nothing are dropped. */
    fun droppingCollapsed(): IntervalsFactory = IntervalsFactory(false)
    /** Intervals that an edit shrinks to nothing are kept. */
    fun keepingCollapsed(): IntervalsFactory = IntervalsFactory(true)
    /** The typed form: a factory of intervals with ids [K] and data [V] that drop collapsed ones. */
    @JvmName("droppingCollapsedTyped")
    fun <K, V> droppingCollapsed(): TypedIntervalsFactory<K, V> = TypedIntervalsFactory(false)
    /** The typed form with offsets as ids. */
    @JvmName("droppingCollapsedOfLong")
    fun <V> droppingCollapsed(): TypedIntervalsFactory<Long, V> = TypedIntervalsFactory(false)
    @JvmName("keepingCollapsedTyped")
    fun <K, V> keepingCollapsed(): TypedIntervalsFactory<K, V> = TypedIntervalsFactory(true)
    internal fun <K, V> create(keepCollapsed: Boolean): Intervals<K, V> = Intervals(keepCollapsed, emptyMap())
    fun <K, V> empty(): Intervals<K, V> = create(false)
    fun <K, V> fromIntervals(intervals: Iterable<Interval<K, V>>): Intervals<K, V> = empty<K, V>().addIntervals(intervals)
    fun <K, V> fromSingle(interval: Interval<K, V>): Intervals<K, V> = fromIntervals(listOf(interval))
    /** The intervals holding only the interval [id] over [range]. */
    fun <K, V> fromSingle(id: K, range: TextRange, greedyLeft: Boolean, greedyRight: Boolean, data: V): Intervals<K, V> =
      fromSingle(Interval(id, range, greedyLeft, greedyRight, data))
    /** The intervals holding only the interval [id] over [from]..[to], not greedy unless asked. */
    fun <V> fromSingle(from: Long, to: Long, id: Long, data: V, greedyLeft: Boolean = false, greedyRight: Boolean = false): Intervals<Long, V> =
      fromSingle(Interval(id, from, to, greedyLeft, greedyRight, data))
    /** The intervals holding only the interval [id] over [start]..[end], not greedy. */
    fun <V> fromSingle(start: Long, end: Long, id: Long, value: V): Intervals<Long, V> =
      fromSingle(Interval(id, start, end, false, false, value))

    /**
     * Where [offset] lands after [operation]. An insert exactly at the offset goes after it when [stayLeft],
     * before it otherwise; an offset inside deleted text goes to where the deletion was.
     */
    internal fun moveOffset(offset: Long, operation: Operation, stayLeft: Boolean, emptyInterval: Boolean): Long {
      var pos = 0L
      var delta = 0L
      for (o in operation.ops) {
        when (o) {
          is Op.Retain -> {
            if (offset < pos + o.len) return offset + delta
            pos += o.len
          }
          is Op.Replace -> {
            val dl = o.delete.length
            val il = o.insert.length
            if (offset == pos) return if (stayLeft || dl > 0 && !emptyInterval) pos + delta else pos + delta + il
            if (offset < pos + dl) return if (stayLeft) pos + delta else pos + delta + il
            pos += dl
            delta += il - dl
          }
        }
      }
      return offset + delta
    }
  }
}

/** Makes [Intervals] that keep or drop collapsed intervals, as [keepCollapsed] says. */
class IntervalsFactory internal constructor(val keepCollapsed: Boolean) {
  fun <K, V> empty(): Intervals<K, V> = Intervals.create(keepCollapsed)
  fun <K, V> fromIntervals(intervals: Iterable<Interval<K, V>>): Intervals<K, V> = empty<K, V>().addIntervals(intervals)
  fun <K, V> fromIntervals(intervals: Sequence<Interval<K, V>>): Intervals<K, V> = fromIntervals(intervals.asIterable())
  fun <K, V> fromSingle(interval: Interval<K, V>): Intervals<K, V> = fromIntervals(listOf(interval))
  /** The intervals holding only the interval [id] over [from]..[to], not greedy unless asked. */
  fun <V> fromSingle(from: Long, to: Long, id: Long, data: V, greedyLeft: Boolean = false, greedyRight: Boolean = false): Intervals<Long, V> =
    fromSingle(Interval(id, from, to, greedyLeft, greedyRight, data))
}

/** Makes [Intervals] of ids [K] and data [V] that keep or drop collapsed intervals, as [keepCollapsed] says. */
class TypedIntervalsFactory<K, V> internal constructor(val keepCollapsed: Boolean) {
  fun empty(): Intervals<K, V> = Intervals.create(keepCollapsed)
  fun fromIntervals(intervals: Iterable<Interval<K, V>>): Intervals<K, V> = empty().addIntervals(intervals)
  fun fromIntervals(intervals: Sequence<Interval<K, V>>): Intervals<K, V> = fromIntervals(intervals.asIterable())
  fun fromSingle(interval: Interval<K, V>): Intervals<K, V> = fromIntervals(listOf(interval))
  /** The intervals holding only the interval [id] over [from]..[to], not greedy unless asked. */
  fun fromSingle(from: Long, to: Long, id: K, data: V, greedyLeft: Boolean = false, greedyRight: Boolean = false): Intervals<K, V> =
    fromSingle(Interval(id, from, to, greedyLeft, greedyRight, data))
}

fun <K, V> Intervals<K, V>.getById(id: K): Interval<K, V> = requireNotNull(findById(id)) { "no interval $id" }

/** Adds the intervals whose ids are not there yet. */
fun <K, V> Intervals<K, V>.addAbsent(intervals: Iterable<Interval<K, V>>): Intervals<K, V> =
  addIntervals(intervals.filter { findById(it.id) == null })

operator fun <K, V> Intervals<K, V>.plus(intervals: Iterable<Interval<K, V>>): Intervals<K, V> = addIntervals(intervals)

operator fun <K, V> Intervals<K, V>.plus(interval: Interval<K, V>): Intervals<K, V> = addIntervals(listOf(interval))

fun <K, V, W> Intervals<K, V>.mapValues(f: (Interval<K, V>) -> W): Intervals<K, W> {
  return factory().empty<K, W>().addIntervals(asIterable().map { Interval(it.id, it.from, it.to, it.greedyLeft, it.greedyRight, f(it)) })
}

fun <K, V> IntervalsQuery<K, V>.toReversedList(): List<Interval<K, V>> = toList().asReversed()

fun <K, V> Intervals<K, V>.toReversedList(): List<Interval<K, V>> = asIterable().toList().asReversed()

/** Merges sequences that are each sorted by [comparator] into one sorted sequence. */
fun <T> mergeSorted(comparator: Comparator<in T>, sequences: List<Sequence<T>>): Sequence<T> = sequence {
  val iterators = sequences.map { it.iterator() }
  val heads = iterators.map { if (it.hasNext()) it.next() else null }.toMutableList()
  while (true) {
    var best = -1
    for (i in iterators.indices) {
      val h = heads[i] ?: continue
      if (best == -1 || comparator.compare(h, heads[best]!!) < 0) best = i
    }
    if (best == -1) break
    yield(heads[best]!!)
    heads[best] = if (iterators[best].hasNext()) iterators[best].next() else null
  }
}
