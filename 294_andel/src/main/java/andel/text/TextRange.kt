package andel.text

import kotlinx.serialization.Serializable

/** A range of offsets, [start] included and [end] left out. */
@Serializable
data class TextRange(val start: Long, val end: Long) {
  constructor(start: Int, end: Int) : this(start.toLong(), end.toLong())
  constructor(start: Int, end: Long) : this(start.toLong(), end)
  constructor(start: Long, end: Int) : this(start, end.toLong())
  constructor(text: Text) : this(0L, text.charCount)
  /** The range of [range], its last offset included. */
  constructor(range: IntRange) : this(range.first.toLong(), range.last + 1L)

  init {
    require(start <= end) { "start $start after end $end" }
  }

  val length: Long get() = end - start
  fun isEmpty(): Boolean = start == end
  /** The same as [isEmpty], read as a property. */
  @get:JvmName("isEmptyRange")
  val isEmpty: Boolean get() = start == end
  fun isNotEmpty(): Boolean = start != end

  operator fun contains(offset: Long): Boolean = offset in start until end
  operator fun contains(offset: Int): Boolean = offset.toLong() in start until end
  operator fun contains(other: TextRange): Boolean = other.start >= start && other.end <= end

  override fun toString(): String = "[$start, $end)"

  companion object {
    val EMPTY: TextRange = TextRange(0L, 0L)
  }
}

/** Writes a [TextRange] as its two offsets. */
object TextRangeSerializer : kotlinx.serialization.KSerializer<TextRange> by TextRange.serializer()

/** How a second range lies against a first one: apart, touching at an end, crossing it, inside it, or holding it. */
enum class IntersectionType { None, Touching, Intersecting, Inside, Contains }

fun TextRange.shift(delta: Long): TextRange = TextRange(start + delta, end + delta)
fun TextRange.shift(delta: Int): TextRange = shift(delta.toLong())
@JvmName("shiftRange")
fun shift(range: TextRange, delta: Long): TextRange = range.shift(delta)

fun TextRange.coerce(min: Long, max: Long): TextRange = TextRange(start.coerceIn(min, max), end.coerceIn(min, max))
fun TextRange.coerce(range: TextRange): TextRange = coerce(range.start, range.end)

/** The common part of two ranges (empty where they are apart) and how [other] lies against this range. */
@JvmName("intersectExt")
infix fun TextRange.intersect(other: TextRange): Pair<TextRange, IntersectionType> {
  val s = maxOf(start, other.start)
  val e = minOf(end, other.end)
  val type = when {
    s > e -> IntersectionType.None
    other.start >= start && other.end <= end && !(s == e && other.length > 0) -> IntersectionType.Inside
    start >= other.start && end <= other.end && s != e -> IntersectionType.Contains
    s == e -> IntersectionType.Touching
    else -> IntersectionType.Intersecting
  }
  return (if (s <= e) TextRange(s, e) else TextRange(s, s)) to type
}

fun intersect(a: TextRange, b: TextRange): Pair<TextRange, IntersectionType> = a.intersect(b)

/** True when the ranges share at least one char. */
fun TextRange.intersectsStrict(other: TextRange): Boolean = maxOf(start, other.start) < minOf(end, other.end)

@JvmName("intersectsStrictOf")
fun intersectsStrict(range: TextRange, other: TextRange): Boolean = range.intersectsStrict(other)

/** True when the ranges share a char or touch. */
infix fun TextRange.intersectsNonStrict(other: TextRange): Boolean = maxOf(start, other.start) <= minOf(end, other.end)


/** True when this range lies within [other]. */
@JvmName("insideExt")
fun TextRange.inside(other: TextRange): Boolean = start >= other.start && end <= other.end

/** True when [inner] lies within [outer]. */
fun inside(inner: TextRange, outer: TextRange): Boolean = inner.inside(outer)

enum class Direction { FORWARD, BACKWARD }

@JvmInline
value class LineNumber(val line: Long) {
  /** The line [other] lines after this one. */
  operator fun plus(other: LineNumber): LineNumber = LineNumber(line + other.line)

  /** The plain number of the line [delta] lines after this one, as [minus] of an Int gives it. */
  operator fun plus(delta: Int): Long = line + delta
}
