/*
 * Removes the held cancellable editor saga entity from the database within the supplied change.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.ChangeScope
import fleet.frontend.editor.CancellableEditorSagaEntity

import kotlin.Unit

internal class FormatterReformatWithFleetOnBackendResultClosure1x1x1(
  private val saga: CancellableEditorSagaEntity,
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.delete(saga)
  }
}
