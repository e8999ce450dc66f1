package fleet.frontend.debug

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.ImageComposeScene
import androidx.compose.ui.scene.LaunchCommand
import androidx.compose.ui.scene.LocalLaunchCommandSendChannel
import androidx.compose.ui.scene.runLaunchCommands
import elnovia.ElnoviaContext
import elnovia.ui.core.FocusNode
import elnovia.ui.core.withFocusNode
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.debug.DebugBreakpointEntity
import fleet.frontend.LocalPluginScope
import fleet.frontend.layout.createWindow
import fleet.frontend.ui.db.withKernel
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.kernel.shared
import fleet.protocol.debug.LINE_BREAKPOINT_TYPE
import fleet.protocol.debug.createLineBreakpoint
import fleet.util.UID
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertNull
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.channels.Channel

class RemovedBreakpointListTest {
  // The root and the window each follow the kernel's log: the root took a removal in first and its late notice gave the
  // window's thread the db after it, where the window's Breakpoints tool, composed again for a state of its own before
  // the window took the removal in, listed the removed breakpoint and read it (the error's OK closed the window).
  @Test
  fun `the breakpoints view composed again before its window takes a removal reads no removed breakpoint`() {
    val kernel = Transactor()
    val file = FileAddress(HostId(UID.random()), ProtocolPath.of("/ws/main.c", Os.Linux))
    lateinit var view: BreakpointsTabEntity
    lateinit var removed: DebugBreakpointEntity
    kernel.changeBlocking {
      createWindow()
      new(BreakpointRendererEntity) {
        it[BreakpointRendererEntity.BreakpointTypeAttr] = LINE_BREAKPOINT_TYPE
        it[BreakpointRendererEntity.RendererFactoryAttr] = BreakpointsViewBreakpointsTabClosure3
      }
      view = new(BreakpointsTabEntity) {}
      removed = shared { DebugBreakpointEntity(createLineBreakpoint(file, 4), file).also { DebugBreakpointEntity(createLineBreakpoint(file, 6), file) } }
    }
    // the window follows the log on a thread of its own, which the test holds
    val windowThread = Executors.newSingleThreadExecutor()
    val windowLaunches = Channel<LaunchCommand>(Channel.UNLIMITED)
    CoroutineScope(windowThread.asCoroutineDispatcher() + SupervisorJob()).runLaunchCommands(windowLaunches)
    val pluginScope = PluginScope(DebugPlugin, kernel)
    val ownState = mutableIntStateOf(0)
    var failure: Throwable? = null
    lateinit var root: ImageComposeScene
    lateinit var window: ImageComposeScene
    fun render() = SwingUtilities.invokeAndWait { runCatching { window.render() }.onFailure { failure = failure ?: it } }
    SwingUtilities.invokeAndWait {
      root = ImageComposeScene(10, 10, coroutineContext = Dispatchers.Unconfined)
      root.setContent { ElnoviaContext.Root.withKernel(kernel) {} }
      window = ImageComposeScene(400, 300, coroutineContext = Dispatchers.Unconfined + CoroutineExceptionHandler { _, e -> failure = failure ?: e })
      window.setContent {
        CompositionLocalProvider(LocalPluginScope provides pluginScope, LocalLaunchCommandSendChannel provides windowLaunches) {
          ElnoviaContext.Root.withFocusNode(FocusNode.Root("root", "test", isFocused = { true })) {
            it.withKernel(kernel) {
              // a state of the tool's own (the tab group around it composes again and hands it a new context)
              ownState.intValue
              ElnoviaContext.create(bindings, elnoviaState).breakpointsView(pluginScope, view)
            }
          }
        }
      }
    }
    repeat(10) { render(); Thread.sleep(20) }
    // Remove Breakpoint: the root takes the change in, the window not yet
    val held = CountDownLatch(1)
    windowThread.execute { held.await() }
    kernel.changeBlocking { shared(DeleteBreakpointsShared(listOf(removed))) }
    Thread.sleep(500)
    repeat(2) { SwingUtilities.invokeAndWait {} }
    SwingUtilities.invokeAndWait { ownState.intValue++ }
    render()
    held.countDown()
    repeat(5) { Thread.sleep(50); render() }
    SwingUtilities.invokeAndWait { window.close(); root.close() }
    windowThread.shutdownNow()
    kernel.close()
    assertNull(failure)
  }
}
