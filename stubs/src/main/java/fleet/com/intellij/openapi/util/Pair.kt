// Stands in for the Pair class of the maker's platform utilities.
package fleet.com.intellij.openapi.util

/** Two values held together; Java code reads them as the fields [first] and [second]. */
class Pair<A, B>(@JvmField val first: A, @JvmField val second: B) {
  override fun equals(other: Any?): Boolean = other is Pair<*, *> && first == other.first && second == other.second

  override fun hashCode(): Int = 31 * (first?.hashCode() ?: 0) + (second?.hashCode() ?: 0)

  override fun toString(): String = "<$first,$second>"

  companion object {
    @JvmStatic
    fun <A, B> create(first: A, second: B): Pair<A, B> = Pair(first, second)
  }
}
