/*
 * Flow collector that asks the Alacritty process to clear its screen.
 */
package fleet.workspace.run.impl.terminal

import fleet.protocol.run.AlacrittyControl
import fleet.workspace.run.api.AlacrittyOutputEntity

import kotlinx.coroutines.flow.FlowCollector

internal class AlacrittyClearTerminalClosure3x1x1x3(private val alacritty: AlacrittyOutputEntity) : FlowCollector<Long> {
  override suspend fun emit(value: Long) {
    // The emitted value is ignored, so each emission, including a repeated one, sends one clear.
    alacritty.process.control.send(AlacrittyControl.ClearScreen)
  }
}
