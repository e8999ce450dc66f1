package andel

import andel.editor.Document
import andel.editor.CaretPosition
import andel.intervals.Intervals
import andel.operation.Operation
import andel.operation.Sticky
import andel.operation.compose
import andel.operation.transform
import andel.operation.transformOnto
import andel.text.TextRange

/** An offset of a document taken at its timestamp [base]; [rebase] moves it to the document's present text. */
data class CapturedOffset(val base: Long, val offset: Long, val sticky: Sticky = Sticky.LEFT) {
  /** [offset] of the text reached by the edits of [log], taken at the log's timestamp. */
  constructor(offset: Long, log: EditLog) : this(log.timestamp, offset)

  /** The captured [offset] as a plain number, as it stood at [base]. */
  fun toLong(): Long = offset
}

data class CapturedTextRange(val base: Long, val range: TextRange)

data class CapturedIntervals<K, V>(val base: Long, val intervals: Intervals<K, V>)

data class CapturedOperation(val base: Long, val operation: Operation)

data class CapturedCaretPosition(val base: Long, val position: CaretPosition)

fun Document.captureOffset(offset: Long, timestamp: Long = this.timestamp, sticky: Sticky = Sticky.LEFT): CapturedOffset =
  CapturedOffset(timestamp, offset, sticky)

fun Document.captureOffset(offset: Int): CapturedOffset = captureOffset(offset.toLong())

fun Document.captureTextRange(range: TextRange, timestamp: Long = this.timestamp): CapturedTextRange = CapturedTextRange(timestamp, range)

fun <K, V> Document.captureIntervals(intervals: Intervals<K, V>, timestamp: Long = this.timestamp): CapturedIntervals<K, V> =
  CapturedIntervals(timestamp, intervals)

@JvmName("captureIntervalsOf")
fun <K, V> captureIntervals(document: Document, intervals: Intervals<K, V>, timestamp: Long = document.timestamp): CapturedIntervals<K, V> =
  document.captureIntervals(intervals, timestamp)

fun Operation.captureOperation(document: Document, timestamp: Long = document.timestamp): CapturedOperation = CapturedOperation(timestamp, this)

fun Document.captureOperation(operation: Operation, timestamp: Long = this.timestamp): CapturedOperation = CapturedOperation(timestamp, operation)

@JvmName("captureOperationOf")
fun captureOperation(document: Document, operation: Operation, timestamp: Long = document.timestamp): CapturedOperation =
  document.captureOperation(operation, timestamp)

fun Document.captureCaretPosition(position: CaretPosition, timestamp: Long = this.timestamp): CapturedCaretPosition =
  CapturedCaretPosition(timestamp, position)

@JvmName("captureCaretPositionOf")
fun captureCaretPosition(document: Document, position: CaretPosition): CapturedCaretPosition = document.captureCaretPosition(position)

private fun Document.bridgeFrom(base: Long): Operation? = if (edits.covers(base)) bridge(base, edits) else null

@JvmName("rebaseOrNullCapturedOffset")
fun CapturedOffset.rebaseOrNull(document: Document): Long? = document.bridgeFrom(base)?.let { transformOnto(offset, it, sticky) }

@JvmName("rebaseCapturedOffset")
fun CapturedOffset.rebase(document: Document): Long = requireNotNull(rebaseOrNull(document)) { "edit log no longer holds $base" }

@JvmName("rebaseOrNullCapturedTextRange")
fun CapturedTextRange.rebaseOrNull(document: Document): TextRange? = document.bridgeFrom(base)?.let { transformOnto(range, it, Sticky.RIGHT) }

@JvmName("rebaseCapturedTextRange")
fun CapturedTextRange.rebase(document: Document): TextRange = requireNotNull(rebaseOrNull(document)) { "edit log no longer holds $base" }

@JvmName("rebaseOrNullCapturedIntervals")
fun <K, V> CapturedIntervals<K, V>.rebaseOrNull(document: Document): Intervals<K, V>? = document.bridgeFrom(base)?.let { intervals.edit(it) }

@JvmName("rebaseCapturedIntervals")
fun <K, V> CapturedIntervals<K, V>.rebase(document: Document): Intervals<K, V> = requireNotNull(rebaseOrNull(document)) { "edit log no longer holds $base" }

/** The captured operation moved over the edits made after it was taken, so it applies to the present text. */
@JvmName("rebaseOrNullCapturedOperation")
fun CapturedOperation.rebaseOrNull(document: Document): Operation? = document.bridgeFrom(base)?.let { operation.transform(it, Sticky.LEFT) }

@JvmName("rebaseCapturedOperation")
fun CapturedOperation.rebase(document: Document): Operation = requireNotNull(rebaseOrNull(document)) { "edit log no longer holds $base" }

@JvmName("rebaseCapturedCaretPosition")
fun CapturedCaretPosition.rebase(document: Document): CaretPosition {
  val op = bridge(base, document.edits)
  return CaretPosition(
    transformOnto(position.offset, op, Sticky.RIGHT),
    transformOnto(position.selectionStart, op, Sticky.RIGHT),
    transformOnto(position.selectionEnd, op, Sticky.RIGHT),
  )
}

fun rebase(offset: CapturedOffset, document: Document): Long = offset.rebase(document)
/** The captured offset moved onto the present text of [document], keeping to the [sticky] side of inserts there; null when the log no longer reaches back. */
fun rebaseOrNull(offset: CapturedOffset, document: Document, sticky: Sticky = offset.sticky): Long? =
  document.bridgeFrom(offset.base)?.let { transformOnto(offset.offset, it, sticky) }
fun rebase(range: CapturedTextRange, document: Document): TextRange = range.rebase(document)
fun <K, V> rebase(intervals: CapturedIntervals<K, V>, document: Document): Intervals<K, V> = intervals.rebase(document)
fun rebase(operation: CapturedOperation, document: Document): Operation = operation.rebase(document)
