package fleet.frontend.run.impl.terminal.view

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerButton
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.lookupOne
import elnovia.ElnoviaContext
import elnovia.impl.effectCoroutineContextCompositionLocal
import elnovia.model.CommonTrigger
import elnovia.model.performAction
import elnovia.ui.core.FocusNode
import elnovia.ui.core.LocalWindow
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.PropertyPresence
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.extensions.WindowPropertyKeys
import elnovia.windowManagement.impl.FakeWindow
import elnovia.ui.core.actionContext
import elnovia.ui.core.withFocusNode
import fleet.api.UserId
import fleet.common.run.api.RunNodeEntity
import fleet.common.user.UserEntity
import fleet.frontend.user.CurrentUserEntity
import fleet.rpc.client.ClientId
import fleet.util.UID
import fleet.common.run.api.RunNodeStatus
import fleet.frontend.LocalPluginScope
import fleet.frontend.run.impl.RunPlugin
import fleet.frontend.ui.db.LocalDurableCells
import fleet.frontend.ui.db.withKernel
import fleet.frontend.FrontendPlugin
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.loadPlugins
import fleet.kernel.transactor
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import fleet.kernel.plugins.PluginScope
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.swing.Swing

class TerminalFindTakesFocusTest {
  // The terminal's Find opened its find panel, but keys typed then went to the shell: the terminal's view bound the focus
  // of its places (its editor, the search panel) by a binding that selects none, so the panel's place, which Find
  // selects, never took the focus.
  @OptIn(InternalComposeUiApi::class)
  @Test
  fun `the terminal's Find puts the focus into its find field`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
    val kernel = transactor()
    loadPlugins(this, listOf(FrontendPlugin()))
    lateinit var runNode: RunNodeEntity
    @Suppress("DEPRECATION")
    kernel.changeBlocking {
      runNode = new(RunNodeEntity::class) { title = "shell"; status = RunNodeStatus.values().first() }
      val user = new(UserEntity::class) {
        userId = UserId(UID.random()); clientId = ClientId(UID.random()); username = "user"; firstSeenUTC = 0L; lastSeenUTC = 0L; gone = false
      }
      new(CurrentUserEntity) { it[CurrentUserEntity.userAttr] = user; it[CurrentUserEntity.ProbeAttr] = 0 }
    }
    // a window that keeps the text input its focused editor takes (as the desktop window does)
    val fake = FakeWindow(1)
    val window = object : Window by fake {
      var input: Any = PropertyPresence.Absent
      @Suppress("UNCHECKED_CAST")
      override fun <V> subscribeToProperty(propertyKey: PropertyKey<V, in Window>, handleUpdatedValue: (V) -> Unit) =
        if (propertyKey == WindowPropertyKeys.activeTextInput) input as V to PropertyHolder.Subscription {}
        else fake.subscribeToProperty(propertyKey, handleUpdatedValue)
      @Suppress("UNCHECKED_CAST")
      override fun <V> get(propertyKey: PropertyKey<V, in Window>): V? =
        if (propertyKey == WindowPropertyKeys.activeTextInput) input as V else fake.get(propertyKey)
      override fun <V : Any> set(propertyKey: PropertyHolder.WritablePropertyKey<V, in Window>, value: V): Result<Unit> =
        if (propertyKey == WindowPropertyKeys.activeTextInput) Result.success(Unit).also { input = value } else fake.set(propertyKey, value)
    }
    val root = FocusNode.Root("root", "test", isFocused = { true })
    lateinit var scene: ImageComposeScene
    fun frame() = SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { scene.render() } }
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene = ImageComposeScene(600, 300, coroutineContext = Dispatchers.Swing)
        scene.setContent {
          CompositionLocalProvider(LocalPluginScope provides PluginScope(RunPlugin, kernel), effectCoroutineContextCompositionLocal provides kernel,
                                   LocalDurableCells provides HashMap(), LocalWindow provides window) {
            // under the kernel as in a window, so that the view follows the db (the session that Find makes)
            ElnoviaContext.Root.withFocusNode(root) { it.withKernel(kernel) { outputView(runNode, enableInputHandler = false) } }
          }
        }
        scene.render()
      }
    }
    // the view composes once the kernel's first db has come to it (withKernel, in a coroutine): the click waits for it
    for (i in 0 until 100) { frame(); if (root.children.isNotEmpty()) break; Thread.sleep(50) }
    repeat(5) { frame() }
    // a click into the terminal gives it the focus; its Find runs there (from Ctrl+F or its menu)
    SwingUtilities.invokeAndWait {
      scene.sendPointerEvent(PointerEventType.Press, Offset(100f, 20f), button = PointerButton.Primary)
      scene.sendPointerEvent(PointerEventType.Release, Offset(100f, 20f), button = PointerButton.Primary)
    }
    repeat(3) { frame() }
    SwingUtilities.invokeAndWait { asOf(kernel.lastKnownDb) { actionContext(root.eventReceivers.first()).performAction(CommonTrigger.Find) } }
    fun session() = asOf(kernel.lastKnownDb) { lookupOne(TerminalTextSearchSessionEntity::outputHolderEntity, runNode) }
    for (i in 0 until 100) { Thread.sleep(50); frame(); if (session() != null) break }
    repeat(20) { Thread.sleep(50); frame() }
    // a letter typed then goes into the find field
    SwingUtilities.invokeAndWait {
      asOf(kernel.lastKnownDb) {
        scene.sendKeyEvent(KeyEvent(Key.X, KeyEventType.KeyDown, codePoint = 'x'.code, nativeEvent = java.awt.event.KeyEvent(
          java.awt.Canvas(), java.awt.event.KeyEvent.KEY_TYPED, 0L, 0, java.awt.event.KeyEvent.VK_UNDEFINED, 'x')))
      }
    }
    var typed: String? = null
    for (i in 0 until 60) { Thread.sleep(50); frame(); typed = asOf(kernel.lastKnownDb) { session()?.findInputData?.content }; if (typed == "x") break }
    SwingUtilities.invokeAndWait { scene.close() }
    coroutineContext[Job]!!.children.forEach { it.cancel() }
    assertEquals("x", typed)
  }
}
