/*
 * Wraps one deferred "accept theirs" step for a TheirsPostline and editor as a ChangeScope
 * function value.
 */
package fleet.diff.frontend

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.EditorEntity

internal class ConflictsViewRenderTheirsPostlineClosure1x1(
  private val postline: TheirsPostline,
  private val editor: EditorEntity,
) : (ChangeScope) -> Unit {
  /**
   * Casts the postline to ConflictPostLine and hands it, with the editor, to acceptTheirs in the
   * given scope.
   */
  override fun invoke(acceptButton: ChangeScope) {
    acceptButton.acceptTheirs(postline as ConflictPostLine, editor)
  }
}
