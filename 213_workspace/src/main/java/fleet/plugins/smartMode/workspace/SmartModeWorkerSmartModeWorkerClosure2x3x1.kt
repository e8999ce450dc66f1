/*
 * Snapshots the computed smart mode status together with the distinct root tag labels of all
 * backend controllers, and returns both as one pair.
 */
package fleet.plugins.smartMode.workspace

import fleet.common.smartMode.SmartModeState

internal object SmartModeWorkerSmartModeWorkerClosure2x3x1 : () -> Pair<SmartModeState, Set<String>> {
  override fun invoke(): Pair<SmartModeState, Set<String>> {
    val state = computeSmartModeStatus()
    val projectRootTypes: Set<String> = BackendControllerEntity.all().map { it.rootTagLabel }.toSet()
    return state to projectRootTypes
  }
}
