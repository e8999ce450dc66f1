/*
 * Reports whether the current workspace has smart mode enabled, and reports false when there is no
 * current workspace.
 */
package fleet.mercury.workspace

import fleet.common.currentWorkspace

internal object AndroidProjectRootConfiguratorWatchProjectDirectoriesSmartModeQueryClosure : () -> Boolean {
  override fun invoke(): Boolean {
    return currentWorkspace()?.smartModeEnabled ?: false
  }
}
