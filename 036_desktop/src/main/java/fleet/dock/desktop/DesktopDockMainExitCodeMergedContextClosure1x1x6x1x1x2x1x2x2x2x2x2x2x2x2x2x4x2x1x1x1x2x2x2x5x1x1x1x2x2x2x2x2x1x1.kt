/*
 * A zero-argument predicate that reports whether the process runs under Rosetta, as isUnderRosetta
 * decides.
 */
package fleet.dock.desktop

import elnovia.windowManagement.impl.skiko.mac.isUnderRosetta

object DesktopDockMainExitCodeMergedContextClosure1x1x6x1x1x2x1x2x2x2x2x2x2x2x2x2x4x2x1x1x1x2x2x2x5x1x1x1x2x2x2x2x2x1x1 : () -> Boolean {
  override fun invoke(): Boolean = isUnderRosetta()
}
