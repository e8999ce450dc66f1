package andel.undo

/** The groups of this log, newest first. */
fun UndoLog.asReversedSequence(): Sequence<AbstractUndoGroup> = asReversedSequenceIndexed().map { it.value }
