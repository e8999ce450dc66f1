package fleet.git.frontend

import fleet.api.FileAddress

/**
 * Orders files by path, segment by segment and ignoring case first, so a folder's files stay
 * together and before the files of a longer sibling name.
 */
val fileAddressComparator: Comparator<FileAddress> = Comparator { left, right ->
  val leftSegments = left.path.components
  val rightSegments = right.path.components
  for (i in 0 until minOf(leftSegments.size, rightSegments.size)) {
    val bySegment = leftSegments[i].compareTo(rightSegments[i], ignoreCase = true).takeIf { it != 0 }
                    ?: leftSegments[i].compareTo(rightSegments[i])
    if (bySegment != 0) return@Comparator bySegment
  }
  leftSegments.size.compareTo(rightSegments.size)
}
