// Stands in for the collection factory of the maker's platform.
package fleet.com.intellij.util.containers

object CollectionFactory {
  /** A map keyed by the characters of its char-sequence keys, with or without case. */
  @JvmStatic
  fun <V> createCharSequenceMap(caseSensitive: Boolean): MutableMap<CharSequence, V> =
    if (caseSensitive) java.util.TreeMap<CharSequence, V>(Comparator { a, b -> compareChars(a, b, false) })
    else java.util.TreeMap<CharSequence, V>(Comparator { a, b -> compareChars(a, b, true) })

  private fun compareChars(a: CharSequence, b: CharSequence, ignoreCase: Boolean): Int {
    for (i in 0 until minOf(a.length, b.length)) {
      val x = if (ignoreCase) a[i].lowercaseChar() else a[i]
      val y = if (ignoreCase) b[i].lowercaseChar() else b[i]
      if (x != y) return x.compareTo(y)
    }
    return a.length - b.length
  }
}
