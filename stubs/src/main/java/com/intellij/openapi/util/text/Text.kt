// Stand-in for the platform's text helpers: English plurals and natural ordering.
package com.intellij.openapi.util.text

import java.util.Locale

object Strings {
  private val irregular = mapOf("child" to "children", "person" to "people", "man" to "men", "woman" to "women", "index" to "indices")

  /** The English plural of [word], keeping its case: usage → usages, entry → entries, class → classes. */
  @JvmStatic
  fun pluralize(word: String): String {
    if (word.isEmpty()) return word
    val lower = word.lowercase(Locale.ROOT)
    irregular[lower]?.let { return matchCase(word, it) }
    val plural = when {
      lower.endsWith("s") || lower.endsWith("x") || lower.endsWith("z") || lower.endsWith("ch") || lower.endsWith("sh") -> lower + "es"
      lower.endsWith("y") && lower.length > 1 && lower[lower.length - 2] !in "aeiou" -> lower.dropLast(1) + "ies"
      else -> lower + "s"
    }
    return matchCase(word, plural)
  }

  private fun matchCase(original: String, plural: String): String = when {
    original.length > 1 && original.all { !it.isLetter() || it.isUpperCase() } -> plural.uppercase(Locale.ROOT)
    original.first().isUpperCase() -> original.first() + plural.substring(1)
    else -> plural
  }
}

/** Orders strings with their digit runs compared as numbers: file2 before file10; case is ignored first. */
class NaturalComparator private constructor() : Comparator<String> {
  override fun compare(a: String, b: String): Int {
    var i = 0
    var j = 0
    while (i < a.length && j < b.length) {
      val ca = a[i]
      val cb = b[j]
      if (ca.isDigit() && cb.isDigit()) {
        var ei = i
        while (ei < a.length && a[ei].isDigit()) ei++
        var ej = j
        while (ej < b.length && b[ej].isDigit()) ej++
        val na = a.substring(i, ei).trimStart('0')
        val nb = b.substring(j, ej).trimStart('0')
        val c = if (na.length != nb.length) na.length.compareTo(nb.length) else na.compareTo(nb)
        if (c != 0) return c
        i = ei
        j = ej
      }
      else {
        val c = ca.lowercaseChar().compareTo(cb.lowercaseChar())
        if (c != 0) return c
        i++
        j++
      }
    }
    val c = (a.length - i).compareTo(b.length - j)
    return if (c != 0) c else a.compareTo(b)
  }

  companion object {
    @JvmField val INSTANCE: NaturalComparator = NaturalComparator()
  }
}
