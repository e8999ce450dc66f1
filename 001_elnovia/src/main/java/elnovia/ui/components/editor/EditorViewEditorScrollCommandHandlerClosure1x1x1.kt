/*
 * Keeps the newest scroll command time in the cell, so an older command never lowers the stored
 * timestamp.
 */
package elnovia.ui.components.editor

import andel.editor.EditorScrollCommand

import kotlin.math.max

import elnovia.StateCell

internal class EditorViewEditorScrollCommandHandlerClosure1x1x1(
  private val lastScrollCommandTimestamp: StateCell<Long>,
  private val scrollCommand: EditorScrollCommand,
) : () -> Unit {
  override fun invoke() {
    // For example, if the stored value is 200 and the command's timestamp is 150, the cell keeps
    // 200.
    lastScrollCommandTimestamp.update { max(it, scrollCommand.timestamp) }
  }
}
