package fleet.frontend.ui.places.searchView

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.TextSearchControl
import fleet.api.TextSearchItem
import fleet.api.TextSearchOpts
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.frontend.editor.SearchMode
import fleet.frontend.editor.TextSearchQuery
import fleet.frontend.places.SearchTask
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.workspace.InProcessFindApi
import java.nio.file.Files
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.collections.immutable.persistentListOf
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull

class SearchTabReplaceAllRefreshTest {
  // Find in Files › Open in Tab › Replace All replaced the matches on disk, but the tab kept listing them: no one asked
  // the searches of the tab's files to search again (SearchTask.refresh had no caller), and our InProcessFindApi ended
  // its search at SearchComplete, answering no Refresh.
  @Test
  fun `replace all in a search tab has its files searched again`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val dir = Files.createTempDirectory("find")
    Files.writeString(dir.resolve("a.txt"), "foo\n")
    val results = Channel<TextSearchItem>(Channel.UNLIMITED)
    val control = Channel<TextSearchControl>(Channel.UNLIMITED)
    val search = launch {
      InProcessFindApi(flowOf(emptyList())).findText(ProtocolPath.fromNioPath(dir), "foo", TextSearchOpts(), 100, results, control)
    }
    val view = change {
      val root = new(SharedWorkspaceRootEntity) {
        it[SharedWorkspaceRootEntity.dirAddressAttr] = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.fromNioPath(dir))
      }
      newSearchView(TextSearchQuery(""), "qux", SearchMode.REPLACE).first.also {
        it.sessions = persistentListOf(SearchTask(root, root.dirAddress.hostId, emptyFlow(), control) {})
      }
    }
    while (results.receive() != TextSearchItem.SearchComplete) {}
    // the file as Replace All left it
    Files.writeString(dir.resolve("a.txt"), "qux\n")
    onReplaceAll(view)
    val after = withTimeoutOrNull(5000) { buildList { do add(results.receive()) while (last() != TextSearchItem.SearchComplete) } }
    search.cancel()
    assertEquals(listOf("foo"), after?.filterIsInstance<TextSearchItem.Delete>()?.map { it.textMatch.linePreview })
  }
}
