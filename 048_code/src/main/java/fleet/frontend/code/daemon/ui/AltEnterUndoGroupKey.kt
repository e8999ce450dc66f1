/*
 * Builds undo-group attributes for a refactoring session on top of the backend undo-group key.
 */
package fleet.frontend.code.daemon.ui

import andel.undo.UndoGroupAttributes
import fleet.common.document.BackendUndoGroupKey
import fleet.util.UID

/**
 * Undo group key for AltEnter refactorings; adds the description,
 * [UndoGroupAttributes.refactoringSession] & [UndoGroupAttributes.includeIntoLog] attributes.
 */
internal class AltEnterUndoGroupKey(
  val sessionId: UID,
  val description: String? = null,
) : BackendUndoGroupKey() {
  /**
   * Keeps the parent's attributes and adds three more. A null description falls back to the fixed
   * text "AltEnter refactoring", and includeIntoLog is set to true for every group.
   */
  override fun toAttributes(): UndoGroupAttributes {
    return super.toAttributes()
      .with(UndoGroupAttributes.description, description ?: "AltEnter refactoring")
      .with(UndoGroupAttributes.refactoringSession, sessionId)
      .with(UndoGroupAttributes.includeIntoLog, true)
  }
}
