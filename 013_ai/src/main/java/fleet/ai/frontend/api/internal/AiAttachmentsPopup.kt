/*
 * Tracks where an attachment popup is open as a nullable Position in a state cell, with null
 * meaning hidden; each method replaces that value through update.
 */
package fleet.ai.frontend.api.internal

import elnovia.Cell
import elnovia.StateCell
import elnovia.ui.components.editor.EditorPopup

class AiAttachmentsPopup(val cell: Cell<EditorPopup?>,
                         val positionState: StateCell<Position?>) {
  class Position(val startOffset: Long,
                 val prefix: String,
                 val type: Type)

  fun showMentions(offset: Long, prefix: String) {
    positionState.update {
      // An open popup keeps its type, so a Command or Vcs popup stays that type; otherwise the
      // type is Mention.
      Position(offset, prefix, it?.type ?: Type.Mention)
    }
  }

  fun showCommands(offset: Long, prefix: String) {
    positionState.update {
      Position(offset, prefix, Type.Command)
    }
  }

  fun toggleMentions(offset: Int, prefix: String) {
    positionState.update {
      when (it) {
        null -> Position(offset.toLong(), prefix, Type.Mention)
        else -> null
      }
    }
  }

  fun hide() {
    positionState.update { null }
  }

  enum class Type { Mention, Command, Vcs }
}
