package andel.operation

import andel.text.Text
import andel.text.TextRange
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** One step of an operation: keep [Retain.len] chars, or replace [Replace.delete] by [Replace.insert]. */
@Serializable
sealed class Op {
  abstract val lenBefore: Long
  abstract val lenAfter: Long

  @Serializable
  @SerialName("retain")
  data class Retain(val len: Long) : Op() {
    override val lenBefore: Long get() = len
    override val lenAfter: Long get() = len
  }

  @Serializable
  @SerialName("replace")
  data class Replace(val delete: String, val insert: String) : Op() {
    override val lenBefore: Long get() = delete.length.toLong()
    override val lenAfter: Long get() = insert.length.toLong()
  }
}

/** Which side an offset sticks to when text is inserted exactly at it. */
enum class Sticky { LEFT, RIGHT }

/**
 * An edit of a whole text: a list of [Op]s that walks the text from its start to its end.
 * It carries the deleted text, so it can be inverted.
 */
@Serializable
data class Operation(val ops: List<Op>) {
  /** Length of the text the operation applies to. */
  val lenBefore: Long get() = ops.sumOf { it.lenBefore }
  /** Length of the text the operation gives. */
  val lenAfter: Long get() = ops.sumOf { it.lenAfter }

  val isIdentity: Boolean get() = ops.all { it is Op.Retain || (it is Op.Replace && it.delete == it.insert) }

  /** The edited text; the deleted parts must match [text]. An operation without ops leaves any text as it is. */
  fun applyTo(text: Text): Text {
    if (ops.isEmpty()) return text
    val src = text.toString()
    require(lenBefore == src.length.toLong()) { "operation for length $lenBefore applied to text of length ${src.length}" }
    val out = StringBuilder()
    var pos = 0
    for (op in ops) {
      when (op) {
        is Op.Retain -> {
          out.append(src, pos, pos + op.len.toInt())
          pos += op.len.toInt()
        }
        is Op.Replace -> {
          check(src.regionMatches(pos, op.delete, 0, op.delete.length)) { "deleted text does not match at $pos" }
          out.append(op.insert)
          pos += op.delete.length
        }
      }
    }
    return Text.fromString(out.toString())
  }

  /** The operation that takes the edited text back to the first one. */
  fun invert(): Operation = Operation(ops.map { if (it is Op.Replace) Op.Replace(it.insert, it.delete) else it })

  fun invert(charsCount: Long): Operation = invert()

  fun compose(other: Operation): Operation = andel.operation.compose(this, other)

  /**
   * Both edits, [other] made on the same text as this one (unlike [compose]); where both insert at one offset, this
   * one's insert comes first.
   */
  operator fun plus(other: Operation): Operation = compose(other.transform(this, Sticky.RIGHT))

  fun normalizeHard(): Operation = andel.operation.normalizeHard(this)

  override fun toString(): String = ops.joinToString(", ", "Operation[", "]")

  companion object {
    fun empty(): Operation = Operation(emptyList())
    /** The operation that keeps a text of [charCount] chars as it is. */
    fun empty(charCount: Long): Operation = if (charCount == 0L) empty() else Operation(listOf(Op.Retain(charCount)))

    /** Keeps a text of [length] chars as it is. */
    fun retain(length: Long): Operation = Operation(if (length > 0) listOf(Op.Retain(length)) else emptyList())

    fun insertAt(offset: Long, text: String, length: Long): Operation = replaceAt(offset, "", text, length)
    fun insertAt(offset: Int, text: String, length: Int): Operation = insertAt(offset.toLong(), text, length.toLong())

    fun insertAt(offset: Long, text: CharSequence, documentLength: Long): Operation =
      replaceAt(offset, "", text.toString(), documentLength)

    fun deleteAt(offset: Long, text: String, length: Long): Operation = replaceAt(offset, text, "", length)
    fun deleteAt(offset: Long, charSequence: CharSequence, documentLength: Long): Operation =
      replaceAt(offset, charSequence.toString(), "", documentLength)
    fun deleteAt(offset: Int, text: String, length: Int): Operation = deleteAt(offset.toLong(), text, length.toLong())

    /** Replaces [deleted], which starts at [offset] in a text of [length] chars, by [inserted]. */
    fun replaceAt(offset: Long, deleted: String, inserted: String, length: Long): Operation {
      require(offset >= 0 && offset + deleted.length <= length) { "replace at $offset of ${deleted.length} chars in a text of $length" }
      val ops = ArrayList<Op>(3)
      if (offset > 0) ops.add(Op.Retain(offset))
      if (deleted.isNotEmpty() || inserted.isNotEmpty()) ops.add(Op.Replace(deleted, inserted))
      val rest = length - offset - deleted.length
      if (rest > 0) ops.add(Op.Retain(rest))
      return Operation(ops)
    }
    fun replaceAt(offset: Long, oldText: CharSequence, newText: CharSequence, maxOffset: Long): Operation =
      replaceAt(offset, oldText.toString(), newText.toString(), maxOffset)
    fun replaceAt(offset: Int, deleted: String, inserted: String, length: Int): Operation =
      replaceAt(offset.toLong(), deleted, inserted, length.toLong())
    /** Replaces [beforeText], which starts at [index] in a text of [charCount] chars, by [afterText]. */
    fun replaceAt(index: Int, beforeText: String, afterText: String, charCount: Long): Operation =
      replaceAt(index.toLong(), beforeText, afterText, charCount)

    /**
     * Replaces [oldText], which starts at [start] in a text of [utf16Length] chars, by [newText].
     * Unless [exact], the chars the two texts share at their start and end are kept rather than replaced.
     */
    fun replaceAt(start: Long, oldText: String, newText: String, utf16Length: Int, exact: Boolean): Operation {
      val op = replaceAt(start, oldText, newText, utf16Length.toLong())
      return if (exact) op else andel.operation.normalizeHard(op)
    }

    fun compose(a: Operation, b: Operation): Operation = andel.operation.compose(a, b)

    /** One replace turning [before] into [after]. */
    fun deduceOperation(before: String, after: String): Operation = deduce(before, after)
  }
}
