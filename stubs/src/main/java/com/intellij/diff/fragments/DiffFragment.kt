// Stand-in for the platform's changed character range of a diff.
package com.intellij.diff.fragments

interface DiffFragment {
  val startOffset1: Int
  val endOffset1: Int
  val startOffset2: Int
  val endOffset2: Int
}

data class DiffFragmentImpl(
  override val startOffset1: Int,
  override val endOffset1: Int,
  override val startOffset2: Int,
  override val endOffset2: Int,
) : DiffFragment

/** A change seen from three texts: [start1, end1) in the first, [start2, end2) in the second, [start3, end3) in the third. */
data class MergeLineFragment(val start1: Int, val end1: Int, val start2: Int, val end2: Int, val start3: Int, val end3: Int)
