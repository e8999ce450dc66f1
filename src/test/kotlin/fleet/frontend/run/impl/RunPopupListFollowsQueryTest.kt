package fleet.frontend.run.impl

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ImageComposeScene
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.ActionContext
import elnovia.ui.components.list.ListItem
import fleet.api.FileAddress
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.frontend.ui.db.withKernel
import fleet.frontend.ui.gotoPanel.GotoMatcher
import fleet.frontend.ui.gotoPanel.GotoPanel
import fleet.frontend.ui.gotoPanel.GotoPanelAsyncPerformGotoPanelActionClosure1x2
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.transactor
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import javax.swing.SwingUtilities
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.swing.Swing
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.encodeToJsonElement

class RunPopupListFollowsQueryTest {
  // With hello.py active, Ctrl+R, "zz", then BackSpace: the query field took no more keys and the list stayed. The
  // panel's query is in the db, and a change of the db composes again each view that read it: the list's builder
  // (which reads the current file's configuration) ran again on its own, adding to the list that buildItemList had
  // already handed out (UnsupportedOperationException of the finished list).
  @Test
  fun `the run popup's list is built anew after its query changes`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    val owner = change { RunNodeEntity("owner") }
    suspend fun item(title: String, subtitle: String?) = GotoRunItem.Good(getOrCreateRunTaskConfiguration(
      RunTask(title, CommandLineTask.TYPE, FileAddress.INVALID, Json.encodeToJsonElement(CommandLineTask("echo"))), null, owner),
      PluginScope(RunPlugin, EmptyCoroutineContext), subtitle)
    val currentFile = item("hello.py", "Run Current File")
    val demo = item("demo", null)
    // the search's result for a query, as GotoRunProvider's: the current file's row, the configurations that match
    fun resultOf(query: String) = GotoMatcher(query).let { matcher ->
      GotoRunResult(query, matcher, emptyList(), emptyList(), currentFile, listOf("ws" to listOf(demo).filter { matcher.matches(it.title) }),
                    emptyList(), emptyList())
    }
    val panel = change { new(GotoPanel::class, GotoPanelAsyncPerformGotoPanelActionClosure1x2(ActionContext(), "zz", listOf(GotoRunProvider), this)) }
    val shown = mutableStateOf(resultOf("zz"))
    var typed: String? = null
    var items: List<ListItem<GotoRunItem>> = emptyList()
    // the query field: a view of its own that shows the panel's query
    val queryField: @Composable () -> Unit = { typed = panel.currentQuery }
    // the popup's list, a view of its own: the rows of the search's last result
    val list: @Composable () -> Unit = { items = ElnoviaContext.Root.buildItemList(shown.value, shown.value.matcher) }
    val kernel = transactor()
    lateinit var scene: ImageComposeScene
    // the window renders with the db that its views bound (withKernel's)
    fun render() = SwingUtilities.invokeAndWait { scene.render() }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(300, 200, coroutineContext = KernelContextElement(kernel) + Dispatchers.Swing)
        scene.setContent {
          ElnoviaContext.Root.withKernel(kernel) {
            queryField()
            list()
          }
        }
        scene.render()
      }
    }
    val seen = mutableListOf<List<String>>()
    // BackSpace, BackSpace, "de": the panel's query changes, then the search's result for it comes
    for (query in listOf("z", "", "de")) {
      change { panel.currentQuery = query }
      withTimeoutOrNull(10_000) { while (typed != query) { render(); delay(50) } }
      shown.value = resultOf(query)
      render()
      seen += asOf(kernel.lastKnownDb) { items.map { it.item.title } }
    }
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(listOf(listOf("hello.py"), listOf("hello.py", "", "demo"), listOf("hello.py", "demo")), seen)
  }
}
