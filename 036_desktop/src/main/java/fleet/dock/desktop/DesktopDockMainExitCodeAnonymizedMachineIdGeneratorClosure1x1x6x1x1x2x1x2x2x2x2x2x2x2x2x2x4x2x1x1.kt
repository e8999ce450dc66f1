/*
 * Adapts a MachineIdManager to a two-string function, passing both arguments unchanged to
 * getAnonymizedMachineId and returning its result.
 */
package fleet.dock.desktop

import fleet.dock.impl.fus.MachineIdManager

class DesktopDockMainExitCodeAnonymizedMachineIdGeneratorClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1(private val receiver: MachineIdManager) : (String, String) -> String {
  override fun invoke(p1: String, p2: String): String {
    return receiver.getAnonymizedMachineId(p1, p2)
  }
}
