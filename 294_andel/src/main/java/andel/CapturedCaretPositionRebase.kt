package andel

import andel.editor.CaretPosition
import andel.editor.Document
import andel.text.TextFragment

/** The caret position [position] moved through every edit made to [document] since it was captured. */
fun rebase(position: CapturedCaretPosition, document: Document): CaretPosition = position.rebase(document)

/** The spaces and tabs that open this fragment. */
fun TextFragment.leadingWhitespace(): String = asCharSequence().takeWhile { it == ' ' || it == '\t' }.toString()
