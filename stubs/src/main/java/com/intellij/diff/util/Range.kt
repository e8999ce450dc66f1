// Stand-in for the platform's changed line range of a diff: [start1, end1) on the left, [start2, end2) on the right.
package com.intellij.diff.util

data class Range(val start1: Int, val end1: Int, val start2: Int, val end2: Int) {
  val isEmpty: Boolean get() = start1 == end1 && start2 == end2
}
