package andel

import andel.text.LineNumber
import andel.text.TextView

/** The leading whitespace of the line numbered [line] of [view]. */
fun indentStringOfLine(view: TextView, line: LineNumber): String = indentStringOfLine(view, view.textLine(line))
