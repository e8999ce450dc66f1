// Stand-in for the platform's name matching: patterns like "fooBa" or "*bar" against names, by
// word starts ("camel humps") and runs of letters.
package com.intellij.psi.codeStyle

import com.intellij.util.text.Matcher

/** A matched part of a name, [startOffset, endOffset). */
data class MatchedFragment(val startOffset: Int, val endOffset: Int)

abstract class MinusculeMatcher : Matcher {
  abstract val pattern: String

  /** The matched parts of [name], or null when it does not match. */
  abstract fun matchingFragments(name: String): List<MatchedFragment>?

  override fun matches(name: String): Boolean = matchingFragments(name) != null

  /** Higher for better matches: at the start, in fewer and longer parts, with the same case; [Int.MIN_VALUE] without a match. */
  open fun matchingDegree(name: String): Int {
    val fragments = matchingFragments(name) ?: return Int.MIN_VALUE
    if (fragments.isEmpty()) return 0
    var degree = 0
    if (fragments.first().startOffset == 0) degree += 1000
    degree -= fragments.size * 100
    degree += fragments.sumOf { it.endOffset - it.startOffset } * 10
    val letters = pattern.filter { it != '*' && it != ' ' }
    var k = 0
    for (f in fragments) for (i in f.startOffset until f.endOffset) {
      if (k < letters.length && letters[k] == name[i]) degree++
      k++
    }
    if (fragments.last().endOffset == name.length) degree += 50
    return degree - name.length
  }

  fun isStartMatch(name: String): Boolean = matchingFragments(name)?.firstOrNull()?.startOffset == 0
}

object NameUtil {
  enum class MatchingCaseSensitivity { NONE, FIRST_LETTER, ALL }

  class MatcherBuilder(private val pattern: String) {
    private var caseSensitivity = MatchingCaseSensitivity.FIRST_LETTER
    private var typoTolerant = false

    fun withCaseSensitivity(caseSensitivity: MatchingCaseSensitivity): MatcherBuilder = apply { this.caseSensitivity = caseSensitivity }
    fun typoTolerant(): MatcherBuilder = apply { typoTolerant = true }
    fun build(): MinusculeMatcher = HumpMatcher(pattern, caseSensitivity, typoTolerant)
  }

  @JvmStatic
  fun buildMatcher(pattern: String): MatcherBuilder = MatcherBuilder(pattern)

  @JvmStatic
  fun buildMatcher(pattern: String, caseSensitivity: MatchingCaseSensitivity): MinusculeMatcher =
    MatcherBuilder(pattern).withCaseSensitivity(caseSensitivity).build()

  /** Whether [i] starts a word of [name]: its first char, a capital after a lower-case letter, a letter or digit after a separator. */
  internal fun isWordStart(name: String, i: Int): Boolean {
    if (i == 0) return true
    val c = name[i]
    val p = name[i - 1]
    return when {
      !c.isLetterOrDigit() -> false
      !p.isLetterOrDigit() -> true
      c.isUpperCase() && !p.isUpperCase() -> true
      c.isUpperCase() && i + 1 < name.length && name[i + 1].isLowerCase() -> true
      c.isDigit() != p.isDigit() -> true
      else -> false
    }
  }
}

/**
 * Each pattern letter continues the current part of the name or starts a new part at a word
 * start; a leading `*` lets the first part start anywhere, a `*` inside lets the next part start
 * anywhere, and a space matches a word start. Upper-case pattern letters must meet word starts.
 */
private class HumpMatcher(
  override val pattern: String,
  private val caseSensitivity: NameUtil.MatchingCaseSensitivity,
  private val typoTolerant: Boolean,
) : MinusculeMatcher() {
  private val tokens: String = pattern.trimEnd('*', ' ')

  private fun same(p: Char, c: Char, first: Boolean): Boolean = when {
    caseSensitivity == NameUtil.MatchingCaseSensitivity.ALL || (first && caseSensitivity == NameUtil.MatchingCaseSensitivity.FIRST_LETTER && p.isLetter() && p.isUpperCase()) -> p == c
    else -> p.equals(c, ignoreCase = true)
  }

  override fun matchingFragments(name: String): List<MatchedFragment>? {
    if (tokens.isEmpty()) return emptyList()
    val positions = ArrayList<Int>()
    return if (match(name, 0, 0, true, false, positions)) toFragments(positions) else null
  }

  /** Matches pattern from [pi] against name from [ni]; [anywhere] lets the next letter skip ahead to any position. */
  private fun match(name: String, pi: Int, ni: Int, first: Boolean, continuing: Boolean, out: ArrayList<Int>): Boolean {
    if (pi == tokens.length) return true
    val p = tokens[pi]
    if (p == '*') return match(name, pi + 1, ni, first, false, out).let { it } || matchAnywhere(name, pi + 1, ni, out)
    if (p == ' ') {
      for (j in ni until name.length) if (NameUtil.isWordStart(name, j) && match(name, pi + 1, j, false, false, out)) return true
      return false
    }
    if (first && pi == 0 && pattern.startsWith("*")) return matchAnywhere(name, pi, ni, out)
    // continue the current part
    if (continuing && ni < name.length && !(p.isUpperCase() && !NameUtil.isWordStart(name, ni) && caseSensitivity != NameUtil.MatchingCaseSensitivity.NONE) &&
        same(p, name[ni], first)) {
      out += ni
      if (match(name, pi + 1, ni + 1, false, true, out)) return true
      out.removeAt(out.size - 1)
    }
    // start a new part at a later word start
    for (j in ni until name.length) {
      if (j == ni && continuing) continue
      if (!NameUtil.isWordStart(name, j) || !same(p, name[j], first)) continue
      if (first && j != 0 && !pattern.startsWith("*")) break
      out += j
      if (match(name, pi + 1, j + 1, false, true, out)) return true
      out.removeAt(out.size - 1)
    }
    return false
  }

  private fun matchAnywhere(name: String, pi: Int, ni: Int, out: ArrayList<Int>): Boolean {
    if (pi == tokens.length) return true
    val p = tokens[pi]
    for (j in ni until name.length) {
      if (!same(p, name[j], false)) continue
      out += j
      if (match(name, pi + 1, j + 1, false, true, out)) return true
      out.removeAt(out.size - 1)
    }
    return false
  }

  private fun toFragments(positions: List<Int>): List<MatchedFragment> {
    val result = ArrayList<MatchedFragment>()
    var start = -1
    var prev = -2
    for (p in positions) {
      if (p != prev + 1) {
        if (start >= 0) result += MatchedFragment(start, prev + 1)
        start = p
      }
      prev = p
    }
    if (start >= 0) result += MatchedFragment(start, prev + 1)
    return result
  }
}

/** Every word of the pattern must start some word of the name, in any order, ignoring case. */
class WordPrefixMatcher(pattern: String) : Matcher {
  private val words = pattern.split(' ', '_', '-', '.', '/').filter { it.isNotEmpty() }.map { it.lowercase() }

  override fun matches(name: String): Boolean {
    val nameWords = name.indices.filter { NameUtil.isWordStart(name, it) }.map { name.substring(it).lowercase() }
    return words.all { w -> nameWords.any { it.startsWith(w) } }
  }
}
