/*
 * Inserts the single character ch into the editor document at insertionOffset.
 */
package fleet.frontend.run.impl.terminal

import andel.editor.MutableEditor
import andel.text.insertOperation

internal class FleetTypeAheadTerminalModelInsertCharacterNewStateClosure(private val insertionOffset: Long, private val ch: Char) : (MutableEditor) -> Unit {
  override fun invoke(mutate: MutableEditor) {
    // The operation is built from the document's current text view, and the Long offset is
    // narrowed to Int.
    mutate.document.edit(mutate.document.text.view().insertOperation(insertionOffset.toInt(), ch.toString()))
  }
}
