package fleet.util

/**
 * Builds an [EnumSet] holding the given values (duplicates collapse into one entry).
 */
fun <E : Enum<E>> EnumSet.Companion.copyOf(items: Collection<E>): EnumSet<E> = of(items)
