package andel

import andel.text.Text
import andel.text.charSequence

/**
 * From [offset] backward (the char at [offset] first), the offset of the first char that does not
 * fit [skip]; -1 when all of them fit. An offset at or past the text end starts from the last char.
 */
fun Text.shiftBackward(offset: Long, skip: (Char) -> Boolean): Long {
  val chars = charSequence()
  var i = minOf(offset, chars.length.toLong() - 1)
  while (i >= 0 && skip(chars[i.toInt()])) i--
  return i
}

/** From [offset] forward, the offset of the first char that does not fit [skip]; the text length when all of them fit. */
fun Text.shiftForward(offset: Long, skip: (Char) -> Boolean): Long {
  val chars = charSequence()
  var i = maxOf(offset, 0L)
  while (i < chars.length && skip(chars[i.toInt()])) i++
  return minOf(i, chars.length.toLong())
}

@JvmName("shiftBackwardOf")
fun shiftBackward(text: Text, offset: Long, skip: (Char) -> Boolean): Long = text.shiftBackward(offset, skip)

@JvmName("shiftForwardOf")
fun shiftForward(text: Text, offset: Long, skip: (Char) -> Boolean): Long = text.shiftForward(offset, skip)
