/*
 * Messages that change a dialog, each carrying an optional entry and an optional current
 * directory. The two variants tell a cursor update apart from a target update.
 */
package fleet.frontend.filetree

import fleet.frontend.filetree.fsentry.internal.FSDirectory
import fleet.frontend.filetree.fsentry.internal.FSEntry

internal sealed class DialogUpdate {
  abstract val entry: FSEntry?

  abstract val currentDirectory: FSDirectory?

  data class UpdateCursor(
    override val entry: FSEntry?,
    override val currentDirectory: FSDirectory?,
  ) : DialogUpdate()

  data class UpdateTarget(
    override val entry: FSEntry?,
    override val currentDirectory: FSDirectory?,
  ) : DialogUpdate()
}
