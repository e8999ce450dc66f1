/*
 * Filter predicate over project roots: true only for a root that is active and whose configurators
 * include the Gradle configurator id; every other root is rejected.
 */
package fleet.mercury.workspace.compose.resources

import fleet.common.fs.SharedProjectRootEntity
import fleet.common.fs.isActive
import fleet.gradle.common.GRADLE_CONFIGURATOR_ID

internal object MercuryComposeResourcesWatcherWatchComposeResourcesDirectoryClosure1x1 : (SharedProjectRootEntity) -> Boolean {
  override fun invoke(projectRoot: SharedProjectRootEntity): Boolean {
    return projectRoot.isActive() && projectRoot.configurators.contains(GRADLE_CONFIGURATOR_ID)
  }
}
