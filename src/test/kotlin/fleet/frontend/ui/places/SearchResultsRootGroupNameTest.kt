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

class SearchResultsRootGroupNameTest {
  // In the search tab the group of the matches at the workspace's top showed only its count: its folder path is empty.
  @Test
  fun `the group of the files at the workspace root is named after the root`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val root = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
    change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = root } }
    val match = FindInPathItem.Match(FileDescriptor.Address(FileAddress(root.hostId, ProtocolPath.of("/ws/a.txt", Os.Linux))),
                                     0L, "charlie one", 0, 7, 0, 7, 0L, 0, 7)
    val item = FindInPathItem(root, match, FindInPathItem.Presentation("a.txt", "", false))
    val places = collectPlaces("charlie", flowOf(item)) { createPlaceFromFindInPathItem(this, SearchViewInternPool(), TextSearchQuery("charlie"), it) }
    val selected = ArrayList<String?>()
    val db = transactor().lastKnownDb
    lateinit var scene: ImageComposeScene
    fun render() = SwingUtilities.invokeAndWait { asOf(db) { scene.render() } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(400, 100)
      asOf(db) {
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
            it.placesTreeWithHeader(PlacesTreeGroupSettingsEntity(0), null, places, false, { items -> selected += items.map { i -> i.textToMatch } })
          }
        }
      }
    }
    render()
    // a click on the group's row, the first one
    SwingUtilities.invokeAndWait {
      scene.sendPointerEvent(PointerEventType.Press, Offset(50f, 10f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(50f, 10f), timeMillis = 1010, button = PointerButton.Primary)
    }
    repeat(5) { Thread.sleep(150); render() }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals("ws", selected.lastOrNull())
  }
}
