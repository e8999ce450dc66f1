package fleet.frontend.run.impl

import elnovia.ElnoviaContext
import elnovia.ui.components.list.ListItem
import fleet.api.FileAddress
import fleet.frontend.settings.composeOnce
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.common.run.api.RunNodeEntity
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

class RunPopupCurrentFileRowTest {
  // Ctrl+R with hello.py open listed the run.json configurations but no row for the current file: the popup's list
  // was built by the older form of buildItemList, which left out the search's current-file item.
  @Test
  fun theRunPopupListsTheCurrentFilesItem(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val task = RunTask("hello.py", CommandLineTask.TYPE, FileAddress.INVALID, Json.encodeToJsonElement(CommandLineTask("python3", listOf("hello.py"))))
    val owner = change { RunNodeEntity("owner") }
    val item = GotoRunItem.Good(getOrCreateRunTaskConfiguration(task, null, owner), PluginScope(RunPlugin, EmptyCoroutineContext), "Run Current File")
    val matcher = GotoMatcher("")
    val result = GotoRunResult("", matcher, emptyList(), emptyList(), item, emptyList(), emptyList(), emptyList())
    var items: List<ListItem<GotoRunItem>> = emptyList()
    composeOnce { items = ElnoviaContext.Root.buildItemList(result, matcher) }
    assertEquals(listOf<GotoRunItem>(item), items.map { it.item })
  }
}
