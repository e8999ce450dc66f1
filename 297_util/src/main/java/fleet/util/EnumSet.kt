package fleet.util

/**
 * An immutable set of values of one enum (at most 64 values), kept as a bit mask over [entries],
 * the enum's values in declaration order; iteration follows that order.
 */
class EnumSet<E : Enum<E>>(val bits: ULong, private val entries: List<E>) : AbstractSet<E>() {
  override val size: Int get() = bits.countOneBits()
  override fun contains(element: E): Boolean = element.ordinal < ULong.SIZE_BITS && (bits and (1UL shl element.ordinal)) != 0UL
  override fun iterator(): Iterator<E> = entries.filter { contains(it) }.iterator()

  private fun universeOf(e: E): List<E> = entries.ifEmpty { e.declaringJavaClass.enumConstants.asList() }

  operator fun plus(e: E): EnumSet<E> = EnumSet(bits or (1UL shl e.ordinal), universeOf(e))
  operator fun plus(other: Iterable<E>): EnumSet<E> = other.fold(this) { acc, e -> acc + e }
  operator fun minus(e: E): EnumSet<E> = EnumSet(bits and (1UL shl e.ordinal).inv(), entries)
  operator fun minus(other: Iterable<E>): EnumSet<E> = other.fold(this) { acc, e -> acc - e }
  fun intersect(other: EnumSet<E>): EnumSet<E> = EnumSet(bits and other.bits, entries.ifEmpty { other.entries })
  fun union(other: EnumSet<E>): EnumSet<E> = EnumSet(bits or other.bits, entries.ifEmpty { other.entries })

  override fun equals(other: Any?): Boolean = if (other is EnumSet<*>) other.bits == bits else super.equals(other)
  override fun hashCode(): Int = super.hashCode()

  companion object {
    fun <E : Enum<E>> of(items: Iterable<E>): EnumSet<E> = items.fold(noneOf()) { acc, e -> acc + e }
    fun <E : Enum<E>> noneOf(): EnumSet<E> = EnumSet(0UL, emptyList())
    fun <E : Enum<E>> copyOf(items: Collection<E>): EnumSet<E> = of(items)
    fun <E : Enum<E>> of(first: E, vararg rest: E): EnumSet<E> = of(listOf(first) + rest)
    inline fun <reified E : Enum<E>> allOf(): EnumSet<E> = of(enumValues<E>().asList())
    /** Every value of [entries], the enum's values in declaration order. */
    fun <E : Enum<E>> allOf(entries: List<E>): EnumSet<E> = EnumSet(if (entries.size >= ULong.SIZE_BITS) ULong.MAX_VALUE else (1UL shl entries.size) - 1UL, entries)
  }
}

fun <E : Enum<E>> enumSetOf(vararg items: E): EnumSet<E> = EnumSet.of(items.asList())
fun <E : Enum<E>> enumSetOfNone(): EnumSet<E> = EnumSet.noneOf()
inline fun <reified E : Enum<E>> enumSetOfAll(): EnumSet<E> = EnumSet.allOf()
fun <E : Enum<E>> Iterable<E>.toEnumSet(): EnumSet<E> = EnumSet.of(this)
