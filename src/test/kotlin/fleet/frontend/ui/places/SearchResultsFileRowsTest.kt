package fleet.frontend.ui.places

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

class SearchResultsFileRowsTest {
  // In the search tab a folder group listed the matches of all its files by line number only: which file a match is
  // in could not be told. Each file has a row of its name, with its matches under it.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `the matches of a folder group stand under a row of their file`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val root = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws", Os.Linux))
    change { new(SharedWorkspaceRootEntity) { it[SharedWorkspaceRootEntity.dirAddressAttr] = root } }
    fun item(path: String, line: Long, text: String) = FindInPathItem(root, FindInPathItem.Match(
      FileDescriptor.Address(FileAddress(root.hostId, ProtocolPath.of("/ws/$path", Os.Linux))), 0L, text, 0, 7, 0, 7, line, 0, 7),
      FindInPathItem.Presentation(path, "", false))
    val places = collectPlaces("charlie", flowOf(item("b.txt", 0L, "charlie"), item("a.txt", 1L, "charlie one"))) {
      createPlaceFromFindInPathItem(this, SearchViewInternPool(), TextSearchQuery("charlie"), it)
    }
    val selected = ArrayList<String?>()
    val db = transactor().lastKnownDb
    lateinit var scene: ImageComposeScene
    fun render() = SwingUtilities.invokeAndWait { asOf(db) { scene.render() } }
    SwingUtilities.invokeAndWait {
      scene = ImageComposeScene(400, 200)
      asOf(db) {
        scene.setContent {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
            it.placesTreeWithHeader(PlacesTreeGroupSettingsEntity(0), null, places, false, { items -> selected += items.map { i -> i.textToMatch } })
          }
        }
      }
    }
    render()
    // a click on the group ws, then Down through the rows under it
    SwingUtilities.invokeAndWait {
      scene.sendPointerEvent(PointerEventType.Press, Offset(50f, 10f), timeMillis = 1000, button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(50f, 10f), timeMillis = 1010, button = PointerButton.Primary)
    }
    repeat(5) { Thread.sleep(150); render() }
    repeat(4) {
      SwingUtilities.invokeAndWait {
        asOf(db) {
          scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyDown))
          scene.sendKeyEvent(KeyEvent(Key.DirectionDown, KeyEventType.KeyUp))
        }
      }
      repeat(3) { Thread.sleep(100); render() }
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals<List<String?>>(listOf("ws", "a.txt", "charlie one", "b.txt", "charlie"), selected)
  }
}
