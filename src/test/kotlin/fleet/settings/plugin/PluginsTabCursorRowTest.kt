package fleet.settings.plugin

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.bundles.PluginName
import fleet.bundles.PluginSet
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.createWindow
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
import org.jetbrains.skia.Bitmap

class PluginsTabCursorRowTest {
  /** No marketplace here: the tab's background work waits for a client that never comes. */
  private object NoHttp : HttpClientApi {
    override suspend fun httpClient() = awaitCancellation()
    override suspend fun httpClientEngine() = awaitCancellation()
    override val clientContext: CoroutineContext get() = EmptyCoroutineContext
  }

  // Actions › Plugins: a click or Down showed a plugin's details, but no row was marked and the list did not scroll to it.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `the plugin row that Down moves to is marked and in view`() {
    val kernel = Transactor()
    val plugins = (1..30).map { i ->
      val info = BasicPluginInfo(PluginName("fleet.p$i"), "fleet.p$i", "", 0f, null, null, null, null, null, false)
      PluginListItem.Item(info, PluginInstalledState.GLOBAL, PluginManagementContext(PluginSet(emptySet(), emptySet())), RequiredState.NOT_REQUESTED)
    }
    val tab = kernel.changeBlocking {
      createWindow()
      new(PluginsTab) {
        it[PluginsTab.ListItemsAttr] = (listOf(PluginListItem.Category("Bundled", 30)) + plugins).map { item -> item.toListItem(MutableSharedFlow()) }
        it[PluginsTab.LastQueryAttr] = ""
      }
    }
    lateinit var scene: ImageComposeScene
    var frame = 0L
    fun render() = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render(++frame * 20_000_000L) } }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(800, 300)
        scene.setContent {
          val pluginScope = PluginScope(PluginsManagementPlugin, KernelContextElement(kernel) + NoHttp)
          CompositionLocalProvider(LocalPluginScope provides pluginScope) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.PluginsTabContents(tab) }
          }
        }
      }
    }
    render()
    // the first plugin's row, under the search field and the category's row; then Down to the 26th
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene.sendPointerEvent(PointerEventType.Press, Offset(60f, 112f), timeMillis = 1000L, button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(60f, 112f), timeMillis = 1010L, button = PointerButton.Primary)
        repeat(25) { scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown)) }
      }
    }
    // the scroll to the row runs over frames
    repeat(50) { render() }
    lateinit var image: Bitmap
    SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { image = Bitmap.makeFromImage(scene.render(++frame * 20_000_000L)) }; scene.close() }
    // the row's fill (the theme's selected row background) at the list's right end, where no text stands
    assertTrue((60 until 300).any { y -> image.getColor(200, y) == 0xFF2B2D30.toInt() }, "no marked row in view")
  }
}
