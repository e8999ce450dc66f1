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
  fun `the file of a row clicked while the open of the one clicked before runs opens after it`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val plugins = CoroutineScope(coroutineContext + Job())
      // The scope the rows start their opens in: the files tree plugin's, without its contributions.
      loadPlugins(plugins, listOf(object : Plugin<Unit> {
        override val key = FilesTreePlugin
        override fun ContributionScope.load(pluginScope: PluginScope) {}
      }))
      val opened = Collections.synchronizedList(ArrayList<String>())
      val bothOpened = CompletableDeferred<Unit>()
      val secondStarted = CompletableDeferred<Unit>()
      lateinit var first: FSEntry
      lateinit var second: FSEntry
      val window = change {
        val root = ensureFSRoot(HostId(UID.fromString("local")), ProtocolPath.of("/", Os.Linux).root, true)
        val fs = Filesystem(ServiceProvider2(0))
        first = createOrUpdateChild(fs, FileInfo("first.txt", FileType.Regular), root)
        second = createOrUpdateChild(fs, FileInfo("second.txt", FileType.Regular), root)
        // Where the file's view is looked up on its way to the preview tab: the first file's open takes long (until the
        // second's starts, at most 2 s), the second's none.
        val firstAddress = first.fileAddress()
        new(FileNavigationDispatcherEntity) {
          it[FileNavigationDispatcherEntity.priorityAttr] = 0
          it[FileNavigationDispatcherEntity.dispatcherAttr] = { parameters ->
            if (parameters.fileAddress == firstAddress) withTimeoutOrNull(2000) { secondStarted.await() }
            else secondStarted.complete(Unit)
            opened += parameters.fileAddress!!.path.name
            if (opened.size == 2) bothOpened.complete(Unit)
            null
          }
        }
        createWindow()
      }
      val treeRoot = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WorkspaceTreeRoot::class.java)) { _, method, _ ->
        false.takeIf { method.returnType == Boolean::class.javaPrimitiveType }
      } as WorkspaceTreeRoot
      val click = ActionContext().put(FleetDataKeys.Window, window)
      // Two clicks, as the tree confirms them.
      FileWorkspaceTreeItemImpl(first, null, treeRoot).confirm(click)
      FileWorkspaceTreeItemImpl(second, null, treeRoot).confirm(click)
      withTimeout(20_000) { bothOpened.await() }
      assertEquals(listOf("first.txt", "second.txt"), opened.toList())
      plugins.coroutineContext[Job]!!.cancel()
    }
}
