/*
 * Reports whether the captured auto-import entity is visible, reading its visible property each
 * time it is invoked.
 */
package fleet.plugins.smartMode.workspace

import fleet.plugins.smartMode.common.AutoImportEntity

internal class ProjectImportProblemsUpdatingImportingSmartModeProblemsUpdatingClosure3x1x1(
  private val autoImportEntity: AutoImportEntity,
) : () -> Boolean {
  override fun invoke(): Boolean {
    return autoImportEntity.visible
  }
}
