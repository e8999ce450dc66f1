package fleet.settings.plugin

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItem
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.frontend.LocalPluginScope
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.net.HttpClientApi
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableSharedFlow
import javax.swing.SwingUtilities
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertTrue

class PluginsTabContentsScrollTest {
  /** No marketplace here: the tab's background work waits for a client that never comes. */
  private object NoHttp : HttpClientApi {
    override suspend fun httpClient() = awaitCancellation()
    override suspend fun httpClientEngine() = awaitCancellation()
    override val clientContext: CoroutineContext get() = EmptyCoroutineContext
  }

  @Test
  fun `the wheel scrolls the plugin list to its last entry`() {
    val kernel = Transactor()
    var lastTop = Float.NaN
    var lastHeight = 0
    val rows = (1..40).map { PluginListItem.Category("category $it", it).toListItem(MutableSharedFlow()) } +
               ListItem<PluginListItem>(key = "last", item = PluginListItem.Gap) {
                 Box(Modifier.fillMaxWidth().height(10.dp).onGloballyPositioned { lastTop = it.positionInRoot().y; lastHeight = it.size.height })
               }
    val tab = kernel.changeBlocking {
      new(PluginsTab) {
        it[PluginsTab.ListItemsAttr] = rows
        it[PluginsTab.LastQueryAttr] = ""
      }
    }
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(400, 300)
        scene.setContent {
          val pluginScope = PluginScope(PluginsManagementPlugin, KernelContextElement(kernel) + NoHttp)
          CompositionLocalProvider(LocalPluginScope provides pluginScope) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.PluginsTabContents(tab) }
          }
        }
        scene.render()
        scene.sendPointerEvent(PointerEventType.Move, Offset(200f, 200f))
        repeat(100) { i ->
          scene.sendPointerEvent(PointerEventType.Scroll, Offset(200f, 200f), scrollDelta = Offset(0f, 10f), timeMillis = i * 20L)
          scene.render(i * 20_000_000L)
        }
        scene.close()
      }
    }
    assertTrue(lastHeight > 0 && lastTop >= 0f && lastTop + lastHeight <= 300f, "last entry at $lastTop, $lastHeight px high")
  }
}
