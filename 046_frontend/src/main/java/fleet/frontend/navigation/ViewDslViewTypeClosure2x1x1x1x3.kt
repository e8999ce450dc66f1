package fleet.frontend.navigation

import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.navigation.common.api.ViewTypeId

import kotlinx.coroutines.launch

import elnovia.model.LookupScope
import elnovia.model.PresenterScope
import elnovia.model.Requirement

// Presenter of the new-view action: offered only when a default location resolves, it opens the view there.
internal class ViewDslViewTypeClosure2x1x1x1x3(
  private val defaultLocationDescriptor: DefaultLocationDescriptor<*>,
  private val viewTypeId: ViewTypeId<*>,
  private val targetGroup: Requirement<TabGroupEntity?>,
  private val window: Requirement<WindowEntity>,
) : (PresenterScope) -> Unit {
  override fun invoke(scope: PresenterScope) {
    val provider: (LookupScope) -> Any? = defaultLocationDescriptor.defaultLocation.locationProvider
    val location = provider(scope) ?: return
    scope.callback {
      coroutineScope.launch {
        // a new view each time, as the action's name says: one already open (in this window or another) is not reused
        val opts = ShowOpts(tabGroup = getValue(targetGroup), window = getValue(window), reopenExistingTab = true)
        @Suppress("UNCHECKED_CAST")
        navigate(viewTypeId as ViewTypeId<Any>, location, opts)
      }
    }
  }
}
