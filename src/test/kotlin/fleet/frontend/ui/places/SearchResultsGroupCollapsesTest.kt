package fleet.frontend.ui.places

import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileAddress
import fleet.api.FileDescriptor
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.common.places.collectPlaces
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.FindInPathItem
import fleet.frontend.places.SearchViewInternPool
import fleet.frontend.ui.places.searchView.createPlaceFromFindInPathItem
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.transactor
import javax.swing.SwingUtilities
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.runBlocking
import kotlin.test.Test
import kotlin.test.assertEquals

class SearchResultsGroupCollapsesTest {
  // In the search tab a file group opened by itself never closed: a double click on it left its matches shown.
  @Test
  fun `a double click closes a group of the search results`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val root = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
    change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = root } }
    fun item(path: String, dir: String, text: String) = FindInPathItem(root, FindInPathItem.Match(
      FileDescriptor.Address(FileAddress(root.hostId, ProtocolPath.of("/ws/$path", Os.Linux))), 0L, text, 0, 7, 0, 7, 0L, 0, 7),
      FindInPathItem.Presentation(path.substringAfterLast('/'), dir, false))
    val places = collectPlaces("charlie", flowOf(item("a.txt", "", "charlie one"), item("cf/d.txt", "cf", "charlie d"))) {
      createPlaceFromFindInPathItem(this, SearchViewInternPool(), TextSearchQuery("charlie"), it)
    }
    val selected = ArrayList<String?>()
    val db = transactor().lastKnownDb
    lateinit var scene: ImageComposeScene
    fun render() = SwingUtilities.invokeAndWait { asOf(db) { scene.render() } }
    fun click(y: Float, time: Long) = SwingUtilities.invokeAndWait {
      scene.sendPointerEvent(PointerEventType.Press, Offset(50f, y), timeMillis = time, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(50f, y), timeMillis = time + 10, button = PointerButton.Primary)
    }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(400, 120)
      asOf(db) {
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
            it.placesTreeWithHeader(PlacesTreeGroupSettingsEntity(0), null, places, false, { items -> selected += items.map { i -> i.textToMatch } })
          }
        }
      }
    }
    render()
    // a double click on the first group (ws), then a click on the second row: the next group once ws is closed
    click(10f, 1000)
    click(10f, 1100)
    repeat(3) { Thread.sleep(100); render() }
    click(34f, 3000)
    repeat(5) { Thread.sleep(150); render() }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals("cf", selected.lastOrNull())
  }
}
