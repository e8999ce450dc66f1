package fleet.settings.plugin

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.ResourceReader
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.compose.theme.LocalResourceReader
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.createWindow
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.net.HttpClientApi
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.MutableSharedFlow
import java.util.Collections
import javax.swing.SwingUtilities
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertTrue

class PluginsTabSelectionShowsDetailsTest {
  /** No marketplace here: the tab's background work waits for a client that never comes. */
  private object NoHttp : HttpClientApi {
    override suspend fun httpClient() = awaitCancellation()
    override suspend fun httpClientEngine() = awaitCancellation()
    override val clientContext: CoroutineContext get() = EmptyCoroutineContext
  }

  @Test
  fun `a click on a plugin shows its details beside the list`() {
    val kernel = Transactor()
    // the images the tab asks for: the details' header draws the plugin's icon
    val read = Collections.synchronizedList(ArrayList<String>())
    val reader = object : ResourceReader {
      override suspend fun read(resourcePath: String): ByteArray? { read += resourcePath; return null }
    }
    val info = BasicPluginInfo(PluginName("fleet.docker"), "Docker", "", 0f, null, null, null, null, null, false)
    val plugin = PluginListItem.Item(info, PluginInstalledState.GLOBAL, PluginManagementContext(PluginSet(emptySet(), emptySet())), RequiredState.NOT_REQUESTED)
    val tab = kernel.changeBlocking {
      createWindow()
      new(PluginsTab) {
        it[PluginsTab.ListItemsAttr] = listOf(PluginListItem.Category("Bundled", 1), plugin).map { item -> item.toListItem(MutableSharedFlow()) }
        it[PluginsTab.LastQueryAttr] = ""
      }
    }
    lateinit var scene: ImageComposeScene
    fun render() = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(800, 400)
        scene.setContent {
          val pluginScope = PluginScope(PluginsManagementPlugin, KernelContextElement(kernel) + NoHttp)
          CompositionLocalProvider(LocalPluginScope provides pluginScope, LocalResourceReader provides reader) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.PluginsTabContents(tab) }
          }
        }
      }
    }
    render()
    // the plugin's row, under the search field and the category's row
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene.sendPointerEvent(PointerEventType.Press, Offset(60f, 112f), timeMillis = 1000L, button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(60f, 112f), timeMillis = 1010L, button = PointerButton.Primary)
      }
    }
    repeat(20) { if ("icons.plugin.svg" !in read) { Thread.sleep(100); render() } }
    SwingUtilities.invokeAndWait { scene.close() }
    assertTrue("icons.plugin.svg" in read, "the details of the clicked plugin show; images read: $read")
  }
}
