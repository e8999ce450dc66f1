package fleet.frontend.run.impl.test.view

import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerButtons
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.unit.Density
import com.jetbrains.rhizomedb.asOf
import elnovia.ElnoviaContext
import elnovia.model.Action
import elnovia.model.ActionContext
import elnovia.model.ActionManager
import elnovia.model.CommonDataKeys
import elnovia.model.Propagate
import elnovia.model.Trigger
import elnovia.model.buildActions
import elnovia.model.components.TreePath
import elnovia.ui.components.tree.TreeItemOpts
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeType
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.focusData
import fleet.frontend.FrontendPlugin
import fleet.frontend.LocalPluginScope
import fleet.frontend.run.impl.RunPlugin
import fleet.frontend.ui.db.withKernel
import fleet.kernel.KernelContextElement
import fleet.kernel.StartupBarrier
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.shared
import fleet.kernel.transactor
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.util.UID
import fleet.workspace.run.api.test.createTestTree
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json

class TestRowContextMenuTest {
  // A right click on a test row showed a menu of one disabled entry, "Rerun": the first commit builds the entries with the
  // context of the popup they stand in, which was read once, before the popup's place was known.
  @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
  @Test
  fun `the menu of a running test row opened by a right click stops the test`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(FrontendPlugin(), RunPlugin()))
    val kernel = transactor()
    val task = RunTask("calc.test.js", CommandLineTask.TYPE, FileAddress(HostId(UID.random()), ProtocolPath.of("/root", Os.Linux)),
                       Json.encodeToJsonElement(CommandLineTask.serializer(), CommandLineTask("true", listOf())))
    val node = change { shared { createTestTree(TestNodeType.OTHER, RunNodeEntity("calc.test.js"), task) {}.root } }
    // the actions performed, by name; none does its work here
    val performed = java.util.concurrent.CopyOnWriteArrayList<String>()
    val manager = object : ActionManager {
      override fun performActionImpl(actionContext: ActionContext, triggers: Set<Trigger>): Pair<Propagate, Deferred<Unit>?> =
        Propagate.STOP to null
      override fun performActionImpl(actionContext: ActionContext, action: Action): Pair<Propagate, Deferred<Unit>?> {
        performed += action.defaultPresentation.name
        return Propagate.STOP to null
      }
    }
    val actions = buildActions { contextActionsForTaskTypes(findPluginScope(RunPlugin), emptySet()) }
    val opts = TreeItemOpts(false, false, false, false, false, false, false, false, nodeDepth = 0, indentLeaf = false, selectionBorderEnabled = false)
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(300, 200, Density(1f))
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides findPluginScope(RunPlugin)) {
            ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) { it.withKernel(kernel) {
              // the test tree's data and actions as TestTreeView gives them, and the row as it makes it
              Box(Modifier.focusData { put(CommonDataKeys.actionManager, manager); put(SelectedTestNodes, listOf(node)) }.contextActions(actions)) {
                TestTreeViewToTreeItemClosure3(node, emptyList())(it, TreePath(node.uid, null), opts)
              }
            } }
          }
        }
      }
    }
    fun frames() = repeat(10) { SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } } }
    suspend fun click(at: Offset, button: PointerButton) {
      SwingUtilities.invokeAndWait {
        asOf(kernel.lastKnownDb) {
          scene.sendPointerEvent(PointerEventType.Press, at, buttons = PointerButtons(isPrimaryPressed = button == PointerButton.Primary,
                                                                                     isSecondaryPressed = button == PointerButton.Secondary), button = button)
          scene.sendPointerEvent(PointerEventType.Release, at, button = button)
        }
      }
      repeat(3) { frames(); delay(200) }
    }
    repeat(3) { frames(); delay(200) }
    click(Offset(20f, 10f), PointerButton.Secondary)
    // the menu's first entry, under the point clicked: Stop, as the row's test runs
    click(Offset(35f, 22f), PointerButton.Primary)
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(listOf("Stop"), performed.toList())
    scope.coroutineContext[Job]!!.cancel()
  }
}
