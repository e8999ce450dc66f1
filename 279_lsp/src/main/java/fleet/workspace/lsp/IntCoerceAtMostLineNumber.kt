package fleet.workspace.lsp

import andel.text.LineNumber

/** This line number (counted from 0), or [maximumValue] when it lies beyond it. */
internal fun Int.coerceAtMost(maximumValue: LineNumber): LineNumber =
  if (toLong() > maximumValue.line) maximumValue else LineNumber(toLong())
