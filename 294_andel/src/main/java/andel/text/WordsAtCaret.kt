package andel.text

import andel.editor.Caret

/** The word at [caret], or null when no word char stands on either side of it. */
fun textAroundOrNull(caret: Caret, text: Text, honorCamelHumps: Boolean): TextRange? =
  textAroundOrNull(caret.offset, text, honorCamelHumps)

@JvmName("textAroundOrNullAtCaret")
fun Caret.textAroundOrNull(text: Text, honorCamelHumps: Boolean): TextRange? = textAroundOrNull(offset, text, honorCamelHumps)
