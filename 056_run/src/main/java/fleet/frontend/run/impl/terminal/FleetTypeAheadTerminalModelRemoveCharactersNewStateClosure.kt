/*
 * Deletes count characters from the editor document, with removalOffset and removalOffset + count
 * as the operation's bounds; for example, offset 5 and count 3 give 5 and 8.
 */
package fleet.frontend.run.impl.terminal

import andel.editor.MutableEditor
import andel.text.deleteOperation

internal class FleetTypeAheadTerminalModelRemoveCharactersNewStateClosure(private val removalOffset: Long, private val count: Int) : (MutableEditor) -> Unit {
  override fun invoke(mutate: MutableEditor) {
    mutate.document.edit(
      mutate.document.text.view().deleteOperation(
        removalOffset.toInt(),
        (removalOffset + count).toInt(),
      )
    )
  }
}
