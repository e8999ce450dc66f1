/*
 * Header action that launches a coroutine in the perform scope and, within withEntities for the
 * view entity, replaces the view's tab with a scratch tab.
 */
package fleet.frontend.ui.editor

import fleet.frontend.editor.NewFileViewLocation
import fleet.frontend.navigation.ViewEntity
import fleet.kernel.withEntities
import kotlinx.coroutines.launch
import elnovia.model.PerformScope

class NewFileTabViewNewFileTabHeaderViewClosure1x1(private val viewEntity: ViewEntity<NewFileViewLocation>) : (PerformScope) -> Unit {
  override fun invoke(performScope: PerformScope) {
    performScope.coroutineScope.launch {
      withEntities(viewEntity) {
        replaceTabWithScratch(viewEntity)
      }
    }
  }
}
