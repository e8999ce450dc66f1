/*
 * Undo-group key for solution-view edits that carries a description and a session id.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view.items

import andel.undo.UndoGroupAttributes
import fleet.common.document.BackendUndoGroupKey
import fleet.util.UID

class SolutionViewUndoGroupKey(
  val description: String,
  val sessionId: UID,
) : BackendUndoGroupKey() {

  /**
   * Groups with equal sessionId get the same merge key string.
   */
  override fun toAttributes(): UndoGroupAttributes =
    super.toAttributes()
      .with(UndoGroupAttributes.description, description)
      .with(UndoGroupAttributes.mergeKey, sessionId.toString())
}
