package fleet.frontend.lang.indent

import andel.leadingWhitespace
import andel.text.Text
import andel.text.textLineAtOffset

/** The leading whitespace of the line holding [offset]. */
fun Text.currentLineIndent(offset: Long): String = view().textLineAtOffset(offset.toInt()).leadingWhitespace()

@JvmName("currentLineIndentOf")
fun currentLineIndent(text: Text, offset: Long): String = text.currentLineIndent(offset)
