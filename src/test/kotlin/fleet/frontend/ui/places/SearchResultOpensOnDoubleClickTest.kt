package fleet.frontend.ui.places

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import elnovia.ui.withModifier
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.places.collectPlaces
import fleet.compose.foundation.focusData
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.createWindow
import fleet.frontend.navigation.NavigationParameters
import fleet.frontend.navigation.NavigationParametersPreprocessor
import fleet.frontend.navigation.NavigationParametersPreprocessorEntity
import fleet.frontend.navigation.fileAddress
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.SearchViewInternPool
import fleet.frontend.ui.FrontendUiPlugin
import fleet.frontend.ui.places.searchView.createPlaceFromFindInPathItem
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import javax.swing.SwingUtilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class SearchResultOpensOnDoubleClickTest {
  // In the search tab a double click (or Enter) on a match did nothing: the results tree had no confirm.
  @Test
  fun `a double click on a match opens its file`() {
    val kernel = Transactor()
    val plugins = CoroutineScope(KernelContextElement(kernel) + Job())
    val opened = ArrayList<NavigationParameters>()
    lateinit var window: WindowEntity
    val root = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
    val file = FileAddress(root.hostId, ProtocolPath.of("/ws/a.txt", Os.Linux))
    val places = runBlocking(KernelContextElement(kernel)) {
      loadPlugins(plugins, listOf(object : Plugin<Unit> {
        override val key = FrontendUiPlugin
        override fun ContributionScope.load(pluginScope: PluginScope) {}
      }))
      change {
        window = createWindow()
        new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = root }
        // the navigation's first step tells what it was asked to open
        new(NavigationParametersPreprocessorEntity) {
          it[NavigationParametersPreprocessorEntity.preprocessorAttr] = NavigationParametersPreprocessor { p -> synchronized(opened) { opened += p }; p }
        }
      }
      val match = FindInPathItem.Match(FileDescriptor.Address(file), 0L, "charlie one", 0, 7, 0, 7, 0L, 0, 7)
      val item = FindInPathItem(root, match, FindInPathItem.Presentation("a.txt", "", false))
      collectPlaces("charlie", flowOf(item)) { createPlaceFromFindInPathItem(this, SearchViewInternPool(), TextSearchQuery("charlie"), it) }
    }
    lateinit var scene: ImageComposeScene
    fun render() = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(400, 100)
      asOf(kernel.lastKnownDb) {
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
            it.withModifier(Modifier.focusData { put(FleetDataKeys.Window, window) }) { inner ->
              inner.placesTreeWithHeader(PlacesTreeGroupSettingsEntity(0), null, places, false)
            }
          }
        }
      }
    }
    render()
    // a double click on the match's row, under its group's and its file's
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) { for (t in listOf(1000L, 1100L)) {
        scene.sendPointerEvent(PointerEventType.Press, Offset(80f, 58f), timeMillis = t, button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, Offset(80f, 58f), timeMillis = t + 10, button = PointerButton.Primary)
      } }
    }
    repeat(20) { if (synchronized(opened) { opened.isEmpty() }) { Thread.sleep(100); render() } }
    SwingUtilities.invokeAndWait { scene.close() }
    plugins.cancel()
    assertEquals(file, synchronized(opened) { opened.firstOrNull()?.fileAddress })
  }
}
