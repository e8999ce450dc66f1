package fleet.diff.common

/** Equality rules used when items of two sequences are matched. */
object LowLevelDiff {
  interface Comparator<T> {
    fun compare(a: T, b: T): Boolean
    /** Items that compare equal must hash equal. */
    fun hash(a: T): Int
  }
}
