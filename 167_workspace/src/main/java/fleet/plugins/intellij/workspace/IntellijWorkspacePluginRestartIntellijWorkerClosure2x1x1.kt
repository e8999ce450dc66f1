/*
 * Selects restart markers meant for the IntelliJ backend.
 */
package fleet.plugins.intellij.workspace

import fleet.plugins.smartMode.common.BackendRestartMarkerEntity

internal object IntellijWorkspacePluginRestartIntellijWorkerClosure2x1x1: (BackendRestartMarkerEntity) -> Boolean {
  /**
   * Only an explicit true flag and a kind named exactly "intellij" match.
   */
  override fun invoke(it: BackendRestartMarkerEntity): Boolean = it.restartRequested == true && it.backendKind.name == "intellij"
}
