// Stand-in for the platform's diff core: the longest common subsequence by Myers' algorithm, and line translation.
package com.intellij.util.diff

import com.intellij.diff.util.Range

object Diff {
  /** Changed ranges between [a] and [b]; everything outside them is equal, in order. */
  @JvmStatic
  fun <T> buildChanges(a: List<T>, b: List<T>): List<Range> {
    val matches = lcs(a, b)
    val result = ArrayList<Range>()
    var i = 0
    var j = 0
    for ((mi, mj) in matches + (a.size to b.size)) {
      if (mi > i || mj > j) result += Range(i, mi, j, mj)
      i = mi + 1
      j = mj + 1
    }
    return result
  }

  /** Pairs of equal positions of [a] and [b], both increasing. */
  private fun <T> lcs(a: List<T>, b: List<T>): List<Pair<Int, Int>> {
    // trim the common prefix and suffix, then Myers on the middle
    var prefix = 0
    while (prefix < a.size && prefix < b.size && a[prefix] == b[prefix]) prefix++
    var suffix = 0
    while (suffix < a.size - prefix && suffix < b.size - prefix && a[a.size - 1 - suffix] == b[b.size - 1 - suffix]) suffix++
    val n = a.size - prefix - suffix
    val m = b.size - prefix - suffix
    val middle = myers(n, m) { x, y -> a[prefix + x] == b[prefix + y] }
    return (0 until prefix).map { it to it } +
           middle.map { (x, y) -> (x + prefix) to (y + prefix) } +
           (0 until suffix).map { (a.size - suffix + it) to (b.size - suffix + it) }
  }

  private fun myers(n: Int, m: Int, eq: (Int, Int) -> Boolean): List<Pair<Int, Int>> {
    val max = n + m
    if (max == 0) return emptyList()
    val v = IntArray(2 * max + 2)
    val trace = ArrayList<IntArray>()
    loop@ for (d in 0..max) {
      trace += v.copyOf()
      for (k in -d..d step 2) {
        var x = if (k == -d || (k != d && v[max + k - 1] < v[max + k + 1])) v[max + k + 1] else v[max + k - 1] + 1
        var y = x - k
        while (x < n && y < m && eq(x, y)) { x++; y++ }
        v[max + k] = x
        if (x >= n && y >= m) break@loop
      }
    }
    // walk back through the trace
    val result = ArrayList<Pair<Int, Int>>()
    var x = n
    var y = m
    for (d in trace.size - 1 downTo 0) {
      val vv = trace[d]
      val k = x - y
      val prevK = if (k == -d || (k != d && vv[max + k - 1] < vv[max + k + 1])) k + 1 else k - 1
      val prevX = if (d == 0) 0 else vv[max + prevK]
      val prevY = prevX - prevK
      while (x > prevX && y > prevY && x > 0 && y > 0) {
        x--; y--
        result += x to y
      }
      if (d == 0) {
        while (x > 0 && y > 0) { x--; y--; result += x to y }
        break
      }
      x = prevX
      y = prevY
    }
    return result.reversed()
  }

  /** The line of [after] that line [line] of [before] became; for a changed line, its nearest place when [approximate], else -1. */
  @JvmStatic
  fun translateLine(before: CharSequence, after: CharSequence, line: Int, approximate: Boolean): Int {
    val a = before.lines()
    val b = after.lines()
    var shift = 0
    for (r in buildChanges(a, b)) {
      if (line < r.start1) break
      if (line < r.end1) return if (approximate) (r.start2 + minOf(line - r.start1, maxOf(r.end2 - r.start2 - 1, 0))) else -1
      shift = r.end2 - r.end1
    }
    return line + shift
  }
}
