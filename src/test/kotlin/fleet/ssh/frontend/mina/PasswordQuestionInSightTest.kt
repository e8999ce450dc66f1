package fleet.ssh.frontend.mina

import fleet.frontend.layout.createWindow
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.rete.Rete
import fleet.kernel.transactor
import fleet.ssh.frontend.HostConnectionScope
import fleet.supervisor.api.HostConnectionStatus
import fleet.util.UID
import elnovia.windowManagement.api.CommandExecutor
import elnovia.windowManagement.api.PropertyHolder
import elnovia.windowManagement.api.PropertyKey
import elnovia.windowManagement.api.Window
import elnovia.windowManagement.api.WindowManager
import elnovia.windowManagement.api.windowManagerThreadLocal
import elnovia.windowManagement.extensions.WindowManagerCommands
import elnovia.windowManagement.extensions.WindowManagerPropertyKeys
import elnovia.windowManagement.extensions.WindowPropertyKeys
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlin.concurrent.thread
import kotlin.test.Test
import kotlin.test.assertEquals

class PasswordQuestionInSightTest {
  // At a start that restores an SSH workspace, the local workspace's window is raised once its tabs are loaded, after
  // the welcome window was: the connection's password question stayed behind it, out of sight.
  @Test
  fun `the password question brings the window it is asked in to the front`(): Unit = runBlocking(Transactor()) {
    val window = change { createWindow() }
    change { window.id = 7L }
    val focusRequested = CompletableDeferred<Long>()
    val osWindow = object : Window {
      override val windowId: Long = 7L
      override fun <V> subscribeToProperty(propertyKey: PropertyKey<V, in Window>, handleUpdatedValue: (V) -> Unit) = null
      override fun <V> get(propertyKey: PropertyKey<V, in Window>): V? = null
      override fun <V : Any> set(propertyKey: PropertyHolder.WritablePropertyKey<V, in Window>, value: V): Result<Unit> {
        if (propertyKey == WindowPropertyKeys.focused && value == true) focusRequested.complete(windowId)
        return Result.success(Unit)
      }
      override fun <P, R> execute(command: CommandExecutor.Command<P, R, in Window>, argument: P): Result<R> =
        Result.failure(UnsupportedOperationException(command.name))
    }
    windowManagerThreadLocal.set(object : WindowManager {
      @Suppress("UNCHECKED_CAST")
      override fun <V> get(propertyKey: PropertyKey<V, in WindowManager>): V? =
        if (propertyKey == WindowManagerPropertyKeys.windows) listOf(osWindow) as V else null
      @Suppress("UNCHECKED_CAST")
      override fun <P, R> execute(command: CommandExecutor.Command<P, R, in WindowManager>, argument: P): Result<R> =
        if (command == WindowManagerCommands.invokeLater) Result.success((argument as () -> Unit)() as R)
        else Result.failure(UnsupportedOperationException(command.name))
    })
    val connection = SupervisorJob()
    try {
      val rete = Rete(CoroutineScope(transactor() + connection))
      val scope = HostConnectionScope(coroutineContext + connection + rete, UID.random(), MutableStateFlow(HostConnectionStatus.Ready))
      // the SSH thread asks and waits for the answer
      thread { runCatching { FleetSshUserInteraction(scope).interactive(null, null, null, null, arrayOf("Password:"), booleanArrayOf(false)) } }
      assertEquals(7L, withTimeout(5000) { focusRequested.await() })
    }
    finally {
      connection.cancel()
      windowManagerThreadLocal.remove()
    }
  }
}
