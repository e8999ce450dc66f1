/*
 * Wraps the isActive check for one shared project root as a zero-argument Boolean function.
 */
package fleet.plugins.smartMode.workspace

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive

internal class ProjectRootConfiguratorWorkerServeProjectRootsClosure2x1x1x2x1x1x1(private val root: SharedProjectRootEntity) : () -> Boolean {
  override fun invoke(): Boolean = isActive(root)
}
