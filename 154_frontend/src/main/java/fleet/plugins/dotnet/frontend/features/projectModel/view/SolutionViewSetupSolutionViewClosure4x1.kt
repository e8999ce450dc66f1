/*
 * Decides whether the solution view should spawn automatically, from a settings key, workspace
 * smart mode and active solution roots.
 */
package fleet.plugins.dotnet.frontend.features.projectModel.view

import fleet.common.currentWorkspace
import fleet.common.fs.isActive
import fleet.common.settings.querySettingsKey
import fleet.plugins.dotnet.common.entities.SolutionFileEntity

internal object SolutionViewSetupSolutionViewClosure4x1 : () -> Boolean {
  override fun invoke(): Boolean = when (querySettingsKey(autoSpawnSolutionViewKey)) {
    // A null workspace counts as disabled, and with no solution files the check returns false.
    true -> currentWorkspace()?.smartModeEnabled == true && SolutionFileEntity.all().any { it.root.isActive() }
    false -> false
  }
}
