/*
 * Deletes the captured cancellable editor saga entity from the database through the given change
 * scope.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.CancellableEditorSagaEntity

internal class RequestAiInsertResponseAtCaretsClosure2x1(
  private val cancellableSaga: CancellableEditorSagaEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    scope.delete(cancellableSaga)
  }
}
