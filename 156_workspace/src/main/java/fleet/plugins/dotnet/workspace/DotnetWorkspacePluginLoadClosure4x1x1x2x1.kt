/*
 * Reports whether smart mode is on, or null when there is no workspace.
 */
package fleet.plugins.dotnet.workspace

import fleet.common.currentWorkspace

internal object DotnetWorkspacePluginLoadClosure4x1x1x2x1 : () -> Boolean? {
  override fun invoke(): Boolean? =
    currentWorkspace()?.smartModeEnabled
}
