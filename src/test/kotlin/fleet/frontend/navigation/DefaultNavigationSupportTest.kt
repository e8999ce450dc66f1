package fleet.frontend.navigation

import fleet.frontend.ui.FrontendUiPlugin
import fleet.kernel.plugins.PluginScope
import fleet.navigation.common.api.ViewTypeId
import fleet.util.AtomicRef
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertNull
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.builtins.serializer

class DefaultNavigationSupportTest {
  // A view that declares no navigation support takes no other location (a second search opens its own tab).
  @Test
  fun `a view without navigation support does not take another location`(): Unit = runBlocking {
    val desc = buildViewType(ViewTypeId<String>("test-queries"), String.serializer(), PluginScope(FrontendUiPlugin, EmptyCoroutineContext)) {
      Open { View { Renderer { } } }
    }
    val view = desc.viewBuilder(this, "needle", AtomicRef(null))!!
    assertNull(view.navigatorFactory.f("thread"))
  }
}
