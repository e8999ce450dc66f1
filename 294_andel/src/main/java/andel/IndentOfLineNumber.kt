package andel

import andel.text.LineNumber
import andel.text.TextView

/** Width in chars of the spaces and tabs that start line [lineNumber] of [view]. */
@JvmName("indentOfLineNumber")
fun indentOfLine(view: TextView, lineNumber: LineNumber): Int = view.indentOfLine(lineNumber).toInt()
