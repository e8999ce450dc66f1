/*
 * Scrolls an editor layout within a change: to the selection when the visible range fully contains
 * it, otherwise to the visible range itself.
 */
package fleet.plugins.collaboration.frontend

import andel.editor.EditorScrollKind
import andel.text.TextRange
import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.editor.scrollTo

internal class ActiveEditorTrackingOnScrollMovementClosure2x1x1(
  private val visibleTextRange: TextRange,
  private val selection: TextRange,
  private val entity: EditorLayoutEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(changeScope: ChangeScope) {
    // A selection that is only partly visible fails this check and takes the else branch.
    if (visibleTextRange.contains(selection)) {
      // Only this branch pads the second scroll kind, by 2 and 2.
      changeScope.scrollTo(entity, selection.start, selection.end, EditorScrollKind.Smallest, EditorScrollKind.Padded(2, 2), true)
    }
    else {
      changeScope.scrollTo(entity, visibleTextRange.start, visibleTextRange.end, EditorScrollKind.Smallest, EditorScrollKind.Smallest, true)
    }
  }
}
