package andel

import andel.text.TextRange

/** A range taken at the moment [editLog] ends, as callers build it: range first. */
fun CapturedTextRange(range: TextRange, editLog: EditLog): CapturedTextRange = CapturedTextRange(editLog.timestamp, range)

/** A range taken at [timestamp], range first. */
fun CapturedTextRange(range: TextRange, timestamp: Long): CapturedTextRange = CapturedTextRange(timestamp, range)
