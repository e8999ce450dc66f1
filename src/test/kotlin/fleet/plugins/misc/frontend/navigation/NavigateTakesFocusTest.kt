package fleet.plugins.misc.frontend.navigation

import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import fleet.frontend.FrontendPlugin
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.WindowFocusPlace
import fleet.frontend.layout.createWindow
import fleet.frontend.layout.show
import fleet.frontend.layout.recovery.PagesPlugin
import fleet.frontend.navigation.NavigationData
import fleet.frontend.navigation.NavigationDataKeys
import fleet.frontend.navigation.toNavigationParameters
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.navigation.common.api.ViewLocation
import fleet.navigation.common.api.ViewTypeId
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.builtins.serializer

class NavigateTakesFocusTest {
  // Go To File from the files tree (the left panel has the keys): the chosen file opens in the main panel, which takes
  // the focus, as the go-to panel's navigation data asks (requestFocus); it stayed in the tree, which got the typing.
  @Test
  fun `a navigation that asks for the focus moves it to the panel of the view it opens`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val scope = CoroutineScope(coroutineContext + Job())
      loadPlugins(scope, listOf(FrontendPlugin(), PagesPlugin()))
      val window = change { createWindow().also { show(it.leftPanel, ShowOpts(window = it)) } }
      val page = ViewLocation(ViewTypeId<String>("test-pages"), "one").toNavigationParameters(String.serializer())
      val context = ActionContext().put(FleetDataKeys.Window, window).put(NavigationDataKeys.navigationData, NavigationData { listOf(page) })
      NavigationActionsNavigationActionsClosure(scope, context)
      val kernel = transactor()
      fun place() = asOf(kernel.lastKnownDb) { window.focusPlace }
      withTimeoutOrNull(20_000) { while (place() != WindowFocusPlace.MainPanel) delay(20) }
      assertEquals<WindowFocusPlace>(WindowFocusPlace.MainPanel, place())
      scope.coroutineContext[Job]!!.cancel()
    }
}
