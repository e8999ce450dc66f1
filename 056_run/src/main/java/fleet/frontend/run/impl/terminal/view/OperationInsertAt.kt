package fleet.frontend.run.impl.terminal.view

import andel.operation.Operation

/** [Operation.insertAt] at a string offset of a document of [length] characters. */
internal fun Operation.Companion.insertAt(offset: Int, text: String, length: Long): Operation =
  insertAt(offset.toLong(), text, length)
