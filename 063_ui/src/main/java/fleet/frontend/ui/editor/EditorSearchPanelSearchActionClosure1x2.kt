/*
 * Turns a suspending search action into a PerformScope callback that launches it in the scope's
 * coroutineScope, passing the captured search session.
 */
package fleet.frontend.ui.editor

import fleet.frontend.editor.TextSearchSessionEntity
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.PerformScope

internal class EditorSearchPanelSearchActionClosure1x2(private val searchSession: TextSearchSessionEntity,
                                                       private val perform: suspend (TextSearchSessionEntity) -> Unit) : (PerformScope) -> Unit {
  override fun invoke(scope: PerformScope) {
    // invoke returns at once without waiting, so perform runs asynchronously, wrapped in
    // withEntities for the session.
    scope.coroutineScope.launch {
      withEntities(searchSession) {
        perform(searchSession)
      }
    }
  }
}
