package fleet.frontend.filetree

import elnovia.model.ActionContext
import fleet.api.FileInfo
import fleet.api.FileType
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.topology.Filesystem
import fleet.common.topology.ServiceProvider2
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.filetree.fsentry.internal.FSEntry
import fleet.frontend.filetree.fsentry.internal.createOrUpdateChild
import fleet.frontend.filetree.fsentry.internal.ensureFSRoot
import fleet.frontend.filetree.fsentry.internal.fileAddress
import fleet.frontend.layout.createWindow
import fleet.frontend.navigation.FileNavigationDispatcherEntity
import fleet.frontend.navigation.fileAddress
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.util.UID
import java.lang.reflect.Proxy
import java.util.Collections
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull

class FileRowsOpenInClickOrderTest {
  @Test
  fun `of the rows clicked while the open of the one clicked before runs, the file of the last opens after it`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val plugins = CoroutineScope(coroutineContext + Job())
      // The scope the rows start their opens in: the files tree plugin's, without its contributions.
      loadPlugins(plugins, listOf(object : Plugin<Unit> {
        override val key = FilesTreePlugin
        override fun ContributionScope.load(pluginScope: PluginScope) {}
      }))
      val opened = Collections.synchronizedList(ArrayList<String>())
      val firstBegan = CompletableDeferred<Unit>()
      val lastOpened = CompletableDeferred<Unit>()
      val lastStarted = CompletableDeferred<Unit>()
      lateinit var first: FSEntry
      lateinit var second: FSEntry
      lateinit var third: FSEntry
      val window = change {
        val root = ensureFSRoot(HostId(UID.fromString("local")), ProtocolPath.of("/", Os.Linux).root, true)
        val fs = Filesystem(ServiceProvider2(0))
        first = createOrUpdateChild(fs, FileInfo("first.txt", FileType.Regular), root)
        second = createOrUpdateChild(fs, FileInfo("second.txt", FileType.Regular), root)
        third = createOrUpdateChild(fs, FileInfo("third.txt", FileType.Regular), root)
        // Where the file's view is looked up on its way to the preview tab: the first file's open takes long (until the
        // third's starts, at most 2 s), the others' none.
        val firstAddress = first.fileAddress()
        new(FileNavigationDispatcherEntity) {
          it[FileNavigationDispatcherEntity.priorityAttr] = 0
          it[FileNavigationDispatcherEntity.dispatcherAttr] = { parameters ->
            val name = parameters.fileAddress!!.path.name
            if (parameters.fileAddress == firstAddress) { firstBegan.complete(Unit); withTimeoutOrNull(2000) { lastStarted.await() } }
            else if (name == "third.txt") lastStarted.complete(Unit)
            opened += name
            if (name == "third.txt") lastOpened.complete(Unit)
            null
          }
        }
        createWindow()
      }
      val treeRoot = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WorkspaceTreeRoot::class.java)) { _, method, _ ->
        false.takeIf { method.returnType == Boolean::class.javaPrimitiveType }
      } as WorkspaceTreeRoot
      val click = ActionContext().put(FleetDataKeys.Window, window)
      // Clicks as the tree confirms them: two while the first one's file opens.
      FileWorkspaceTreeItemImpl(first, null, treeRoot).confirm(click)
      withTimeout(20_000) { firstBegan.await() }
      FileWorkspaceTreeItemImpl(second, null, treeRoot).confirm(click)
      FileWorkspaceTreeItemImpl(third, null, treeRoot).confirm(click)
      withTimeout(20_000) { lastOpened.await() }
      assertEquals(listOf("first.txt", "third.txt"), opened.toList())
      plugins.coroutineContext[Job]!!.cancel()
    }
}
