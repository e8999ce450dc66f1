package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.byEntityType
import fleet.common.smartMode.SmartModeState
import fleet.common.smartMode.canSmartModeBeTurnedOn
import fleet.frontend.layout.createWindow
import fleet.frontend.smartMode.SmartModeActionUnavailableDialog
import fleet.frontend.smartMode.showSmartModeActionUnavailableDialog
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class SmartModeActionUnavailableShownTest {
  // F2 and Shift+F12 in a Go or Python file while Smart Mode was IDLE (on, no backend running) showed nothing: the
  // smart-mode action's "… is not available" dialog was closed at once by the worker that closes such dialogs once a
  // backend becomes available, although none had become available.
  @Test
  fun `an action's dialog shown while no backend runs stays open`(): Unit = runBlocking(KernelContextElement(Transactor())) {
    change { createWindow() }
    val worker = launch { SmartModePluginLoadClosure14(PluginScope(SmartModePlugin, EmptyCoroutineContext))(this) }
    delay(300)
    // as the smart-mode action shows it while Smart Mode is IDLE
    change { showSmartModeActionUnavailableDialog("Rename is not available", canSmartModeBeTurnedOn(SmartModeState.IDLE)) }
    delay(1000)
    val shown = change { byEntityType(SmartModeActionUnavailableDialog::class).map { it.message } }
    worker.cancel()
    assertEquals(listOf("Rename is not available"), shown)
  }
}
