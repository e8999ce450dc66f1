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
import elnovia.stateCellNoRemember
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.api.UserId
import fleet.common.user.UserEntity
import fleet.kernel.change
import fleet.rpc.client.ClientId
import fleet.common.run.api.getOrCreateRunTaskConfiguration
import fleet.compose.foundation.focusData
import fleet.frontend.FrontendPlugin
import fleet.frontend.LocalPluginScope
import fleet.frontend.ui.triggers.RunActionId
import fleet.frontend.run.api.runConfigFromTab
import fleet.frontend.run.impl.RunPlugin
import fleet.frontend.ui.db.withKernel
import fleet.kernel.KernelContextElement
import fleet.kernel.StartupBarrier
import fleet.kernel.Transactor
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import fleet.protocol.run.CommandLineTask
import fleet.protocol.run.RunTask
import fleet.util.UID
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.delay

class TestTreeHeaderMoreButtonTest {
  // At the test tree pane's default width the header's More… button (Rerun Failed Tests, Rerun Selected Tests) was not
  // there: the Rerun button before it, which shows its tooltip's word "Rerun 'jesttests'" beside its icon, took the rest
  // of the row.
  @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
  @Test
  fun `at the pane's default width a click at the header's right end reaches More…, not Rerun`(): Unit =
    runBlocking(KernelContextElement(Transactor()) + StartupBarrier(Job())) {
    val scope = CoroutineScope(coroutineContext + Job())
    loadPlugins(scope, listOf(FrontendPlugin(), RunPlugin()))
    val kernel = transactor()
    val task = RunTask("jesttests", CommandLineTask.TYPE, FileAddress(HostId(UID.random()), ProtocolPath.of("/root", Os.Linux)),
                       Json.encodeToJsonElement(CommandLineTask.serializer(), CommandLineTask("true", listOf())))
    val user = change {
      new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"
        firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
    }
    val config = task.getOrCreateRunTaskConfiguration(null, user)
    val filters = stateCellNoRemember(null) { TestFiltersState() }
    val root = FocusNode.Root("root", "test", isFocused = { true })
    // the actions that the header's clicks perform
    val performed = java.util.concurrent.CopyOnWriteArrayList<Trigger>()
    val manager = object : ActionManager {
      override fun performActionImpl(actionContext: ActionContext, triggers: Set<Trigger>): Pair<Propagate, Deferred<Unit>?> {
        performed += triggers
        return Propagate.STOP to null
      }
      override fun performActionImpl(actionContext: ActionContext, action: Action): Pair<Propagate, Deferred<Unit>?> =
        Propagate.STOP to null
    }
    lateinit var scene: ImageComposeScene
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        // the pane's default width
        scene = ImageComposeScene(240, 200, Density(1f))
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides findPluginScope(RunPlugin)) {
            ElnoviaContext.Root.withFocusNode(root) { it.withKernel(kernel) {
              Box(Modifier.focusData { put(CommonDataKeys.actionManager, manager); put(runConfigFromTab, config) }) {
                it.header(emptyList(), filters)
              }
            } }
          }
        }
      }
    }
    repeat(20) { SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }; delay(50) }
    fun click(x: Float) = SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        val at = Offset(x, 16f)
        scene.sendPointerEvent(PointerEventType.Press, at, buttons = PointerButtons(isPrimaryPressed = true), button = PointerButton.Primary)
        scene.sendPointerEvent(PointerEventType.Release, at, button = PointerButton.Primary)
        scene.render()
      }
    }
    // the Rerun button, after the counts of the filters; then the More… button's place: the row's end less its padding
    // and the space after the button, 24 wide
    click(175f)
    click(220f)
    SwingUtilities.invokeAndWait { scene.close() }
    assertEquals(listOf(RunActionId.Rerun.id), performed.filter { it == RunActionId.Rerun.id }, "the clicks that reran")
    scope.coroutineContext[Job]!!.cancel()
  }
}
