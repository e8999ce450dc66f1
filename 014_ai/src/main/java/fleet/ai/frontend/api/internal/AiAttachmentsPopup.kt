/*
 * Anchors an attachment popup through a shared state cell. The show methods overwrite the cell
 * with a new Position, and hide sets it to null, meaning no popup.
 */
package fleet.ai.frontend.api.internal

import androidx.compose.runtime.State
import elnovia.StateCell
import elnovia.ui.components.editor.EditorPopup

internal class AiAttachmentsPopup(val popupState: State<EditorPopup?>, val positionState: StateCell<Position?>) {
    fun toggleMentions(offset: Int, prefix: String) {
        // Closes any open popup, even a command one, instead of switching it to mentions.
        positionState.update { position ->
            when (position) {
                null -> Position(offset.toLong(), prefix, Type.Mention)
                else -> null
            }
        }
    }

    fun showMentions(offset: Long, prefix: String) {
        positionState.update { _ -> Position(offset, prefix, Type.Mention) }
    }

    fun showCommands(offset: Long, prefix: String) {
        positionState.update { _ -> Position(offset, prefix, Type.Command) }
    }

    fun hide() {
        positionState.update { _ -> null }
    }

    class Position(val startOffset: Long, val prefix: String, val type: Type)
    enum class Type { Mention, Command, Vcs }
}
