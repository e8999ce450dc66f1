/*
 * Post-processes inline line diffs. For each modified line it sorts the inserted and deleted
 * ranges by start and groups ranges that lie within three characters of each other into chunks.
 * Each chunk that mixes a deletion with other changes becomes one modification range, and the
 * deleted characters are cut out of the line text. Later ranges are shifted left by the running
 * count of removed characters. Word expansion, the touch test and small range builders support
 * this pass.
 */
package fleet.diff.common

import andel.text.TextRange
import andel.text.shift
import fleet.diff.common.DiffType.ADDED
import fleet.diff.common.DiffType.DELETED
import fleet.diff.common.DiffType.MODIFIED
import kotlin.math.max
import kotlin.math.min

private const val ALGORITHM_THRESHOLD = 1

/**
 * Two ranges count as touching when the gap between them is at most this many characters.
 */
private const val SEGMENT_TOUCH_TOLERANCE = 3

/**
 * An empty line list also yields true.
 */
fun InlineDiff.isEmpty() =
  lines.all {line ->
    line.inserts.isNullOrEmpty() &&
    line.deletes.isNullOrEmpty() &&
    line.type == null
  }

/**
 * Yields 0 when every old and new line number is null.
 */
private fun InlineDiff.calcMaxLineNumber() =
  lines.flatMap { listOf(it.oldLineNum, it.newLineNum) }
    .filterNotNull()
    .maxOrNull() ?: 0

fun InlineDiff.mergeDeletesWithInserts(expandWords: Boolean = false): InlineDiff =
  copy(
    lines = lines.map { it.mergeDeletesWithInserts(expandWords) }
  )

private fun InlineDiffLine.mergeDeletesWithInserts(expandWords: Boolean): InlineDiffLine {
  // Only MODIFIED lines carry both inserts and deletes to pair; other lines are returned
  // unchanged.
  if (type != MODIFIED) return this

  val inserts = this.inserts.orEmpty()
  val deletes = this.deletes.orEmpty()

  // Inserts and deletes are sorted together by start, so ranges that touch sit next to each other.
  val changes = (inserts.map { it to ADDED } + deletes.map { it to DELETED })
    .sortedBy { (range, _) -> range.start }

  val newInsertions = mutableListOf<TextRange>()
  val newModifications = mutableListOf<TextRange>()
  val newDeletions = mutableListOf<TextRange>()
  // Counts the characters cut from newText so far; each original range is shifted left by it to
  // index into newText.
  var deletedCharCount = 0
  var newText = text

  // Returns the number of characters removed from newText while flushing the chunk
  fun flushChunk(fromIndex: Int, toIndex: Int, adjustedRange: TextRange): Int {
    // The chunk range must cover its first and last change in current newText coordinates.
    require(adjustedRange.start <= changes[fromIndex].first.start - deletedCharCount)
    require(adjustedRange.end >= changes[toIndex - 1].first.end - deletedCharCount)

    var result  = 0
    val changesInQuestion = changes.subList(fromIndex, toIndex)

    // Pairing method for text changes in a line
    changesInQuestion
      .filter { it.second == DELETED }.let { deletedRanges ->
        if (deletedRanges.isNotEmpty() && changesInQuestion.size > 1) {
          // Example: delete [2,4) then insert [4,6) form chunk [2,6); two deleted chars are cut,
          // so the modification is [2,4) and deletedCharCount grows by 2.
          newModifications.add(
            TextRange(
              adjustedRange.start,
              adjustedRange.end - deletedRanges.sumOf { it.first.length }
            )
          )
          // Deleted ranges come in ascending order, so each cut uses the count as raised by the
          // cuts before it.
          deletedRanges.forEach { (range, _) ->
            newText = newText.substring(0, range.start.toInt() - deletedCharCount) +
                      newText.substring(range.end.toInt() - deletedCharCount)
            deletedCharCount += range.length.toInt()
            result += range.length.toInt()
          }
        } else {
          // A lone change, or a chunk with no deletion, is kept as it is, only shifted into
          // newText coordinates.
          changesInQuestion.forEach { (range, type) ->
            when (type) {
              ADDED -> newInsertions.add(range.shift(-deletedCharCount))
              DELETED -> newDeletions.add(range.shift(-deletedCharCount))
              else -> throw IllegalStateException("should be no other type here")
            }
          }
        }
      }
    return result
  }

  var chunkStartIdx = 0
  var currentChangeRange: TextRange? = null

  for (index in changes.indices) {
    val changeRange = changes[index].first.shift(-deletedCharCount)
    val adjustedRange = if (expandWords) changeRange.expandByWord(newText) else changeRange
    val rangeBeforeChange = currentChangeRange
    when {
      rangeBeforeChange == null -> currentChangeRange = adjustedRange
      // A merged chunk keeps the start of its first range and takes the end of the latest one.
      rangeBeforeChange touches adjustedRange -> currentChangeRange = rangeBeforeChange.copy(end = adjustedRange.end)
      else -> {
        val charsReduceCount = flushChunk(chunkStartIdx, index, rangeBeforeChange)
        // This range was computed before the flush cut characters in front of it, so it moves left
        // by that count.
        currentChangeRange = adjustedRange.shift(-charsReduceCount)
        chunkStartIdx = index
      }
    }
  }

  // The last chunk is flushed after the loop; a MODIFIED line with no inserts or deletes makes
  // requireNotNull throw.
  flushChunk(chunkStartIdx, changes.size, requireNotNull(currentChangeRange))

  return copy(
    text = newText,
    deletes = newDeletions,
    inserts = newInsertions,
    modifications = newModifications,
  )
}

/**
 * Example: in "foo bar", range [5,6) grows to [4,7), covering "bar". The start scans left until
 * just after a non-identifier character, and the end scans right to the next one or to the text
 * end; an empty range keeps its end.
 */
private fun TextRange.expandByWord(text: CharSequence): TextRange {
  val oldStart = this.start

  val newStart = if (text[oldStart.toInt()].isJavaIdentifierPart())
    ((oldStart - 1 downTo 0)
      .firstOrNull { !text[it.toInt()].isJavaIdentifierPart() } ?: -1L) + 1
  else oldStart

  val oldEnd = this.end

  val newEnd = if (this.start != oldEnd && text[oldEnd.toInt() - 1].isJavaIdentifierPart())
    (oldEnd until text.length)
      .firstOrNull { !text[it.toInt()].isJavaIdentifierPart() } ?: text.length.toLong()
  else oldEnd

  return TextRange(newStart, newEnd)
}

fun rangeOf(start: Int, length: Int): TextRange {
  require(start >= 0)
  require(length >= 0)
  return TextRange(start.toLong(), (start + length).toLong())
}

/**
 * The resulting IntRange includes end itself.
 */
internal fun TextRange.toRange() = start.toInt() .. end.toInt()

private fun rangeOf(start: Long, length: Long) =
  TextRange(start, start + length)

private fun rangeBetween(start: Int, end: Int): TextRange {
  require(start >= 0)
  require(end >= start)
  return rangeBetween(start.toLong(), end.toLong())
}

private fun rangeBetween(start: Long, end: Long): TextRange {
  require(start >= 0)
  require(end >= start)
  return TextRange(start, end)
}

/**
 * Runs exec only when value is true, otherwise returns null.
 */
private inline fun <T : Any> ifTrue(value: Boolean, exec: () -> T?): T? =
  if (value) exec() else null

/**
 * Example: [0,5) and [7,9) touch because 7 - 3 = 4 <= 5, while [0,5) and [9,12) do not because 6 >
 * 5.
 */
private infix fun TextRange.touches(other: TextRange): Boolean =
  max(start, other.start) - SEGMENT_TOUCH_TOLERANCE <= min(end, other.end)
