/*
 * Builds gutter line statuses and deletion markers for a range of lines from a diff fragment
 * reader. buildDiffChunk widens the range by one context line on each side and lets diffChunk walk
 * the fragments. It then trims the context entries and applies conflict lines. Markers are indices
 * relative to the chunk's first line, so each trim must shift them in step with the gutter list.
 */
package fleet.diff.frontend

import fleet.diff.common.DiffFragmentReader
import fleet.diff.common.DiffFragmentType

import it.unimi.dsi.fastutil.longs.LongOpenHashSet

import java.util.LinkedHashSet

fun buildDiffChunk(
  reader: DiffFragmentReader,
  fromLine: Long,
  toLineInclusive: Long,
  excludedFragments: Set<Int>,
  conflictLines: LongOpenHashSet,
): DiffChunk {
  val startLine = if (fromLine > 0) fromLine - 1 else 0
  val endLine = toLineInclusive + 1
  @Suppress("NAME_SHADOWING") val diffChunk = diffChunk(reader, startLine, endLine, excludedFragments).run {
    if (fromLine > 0) {
      // remove context lines
      copy(
        deleted = deleted.map { i -> i - 1 }.toSet(),
        gutterDiffLineStatusChunk = gutterDiffLineStatusChunk.subList(1, gutterDiffLineStatusChunk.size - 1),
        fromLine = fromLine,
        toLineInclusive = toLineInclusive
      )
    } else {
      copy(
        gutterDiffLineStatusChunk = gutterDiffLineStatusChunk.subList(0, gutterDiffLineStatusChunk.size - 1),
        toLineInclusive = toLineInclusive
      )
    }
  }.run {
    // change status to conflict
    copy(
      gutterDiffLineStatusChunk = this.gutterDiffLineStatusChunk.mapIndexed { i, gutterDiffLine ->
        if (conflictLines.contains(i + fromLine)) {
          GutterDiffLineStatus(GutterDiffLineType.CONFLICT, gutterDiffLine.isFirstLine, gutterDiffLine.isLastLine)
        }
        else if (conflictLines.contains(i + fromLine - 1) && conflictLines.contains(i + fromLine - 1) && gutterDiffLine.type == GutterDiffLineType.ADDED) {
          // an added line right after a conflict line is shown as unchanged
          GutterDiffLineStatus(GutterDiffLineType.SAME, gutterDiffLine.isFirstLine, gutterDiffLine.isLastLine)
        }
        else {
          gutterDiffLine
        }
      },
      // drop delete markers on conflict lines
      deleted = this.deleted - conflictLines.map { line -> (line - fromLine).toInt() }
    )
  }
  return diffChunk
}

/**
 * Walks fragments in order alongside lineNumber. Each step either advances the line or moves to
 * the next fragment, which bounds the loop.
 */
private fun diffChunk(
  reader: DiffFragmentReader,
  fromLine: Long,
  toLineInclusive: Long,
  excludedFragments: Set<Int>,
): DiffChunk {
  var fragmentIdx = 0
  var lineNumber = fromLine
  val gutter = ArrayList<GutterDiffLineStatus>()
  val deleted = LinkedHashSet<Int>()
  while (fragmentIdx < reader.fragmentCounts() && lineNumber <= toLineInclusive) {
    val type = reader.fragmentType(fragmentIdx)
    val fragmentStart = reader.startLine(fragmentIdx).toLong()
    val fragmentEnd = fragmentStart + reader.lineCount(fragmentIdx)
    when {
      fragmentIdx in excludedFragments -> {
        fragmentIdx += 1
      }

      fragmentStart <= lineNumber && lineNumber < fragmentEnd -> {
        val type = when (reader.fragmentType(fragmentIdx)) {
          DiffFragmentType.ADDED -> GutterDiffLineType.ADDED
          DiffFragmentType.MODIFIED -> GutterDiffLineType.MODIFIED
          else -> GutterDiffLineType.SAME
        }
        gutter.add(GutterDiffLineStatus(type, lineNumber == fragmentStart, lineNumber == fragmentEnd - 1L))
        lineNumber += 1
      }

      // A deleted fragment that starts at the current line but doesn't cover it adds a marker
      // before that line.
      lineNumber == fragmentStart && type == DiffFragmentType.DELETED -> {
        deleted.add((fragmentStart - fromLine).toInt())
        fragmentIdx += 1
      }

      lineNumber < fragmentStart -> {
        gutter.add(GutterDiffLineStatus(GutterDiffLineType.SAME))
        lineNumber += 1
      }

      else -> {
        fragmentIdx += 1
      }
    }
  }

  if (fragmentIdx < reader.fragmentCounts()) {
    // check for a deletion right after the last line
    if (reader.fragmentType(fragmentIdx) == DiffFragmentType.DELETED) {
      if (reader.startLine(fragmentIdx) == toLineInclusive.toInt() + 1) {
        deleted.add(reader.startLine(fragmentIdx) - fromLine.toInt())
      }
    }
  }

  // Lines after the last fragment are unchanged.
  while (lineNumber <= toLineInclusive) {
    gutter.add(GutterDiffLineStatus(GutterDiffLineType.SAME))
    lineNumber += 1
  }

  for (index in gutter.indices) {
    // if modified, deleted mark is a line without content
    if (gutter[index].type == GutterDiffLineType.MODIFIED) {
      deleted.remove(index)
      deleted.remove(index + 1)
    }
  }

  return DiffChunk(
    gutterDiffLineStatusChunk = gutter,
    deleted = deleted,
    fromLine = fromLine,
    toLineInclusive = toLineInclusive
  )
}
