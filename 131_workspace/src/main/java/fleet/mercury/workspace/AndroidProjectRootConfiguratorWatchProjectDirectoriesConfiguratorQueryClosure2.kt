/*
 * Maps a Gradle configurator to a triple of the configurator itself, its filterMatches result for
 * local.properties candidates, and its filterMatches result for all other files. Closure4 reads
 * these as the potential Android files and the Gradle files to watch.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.gradle.workspace.GradleProjectConfigurator

internal class AndroidProjectRootConfiguratorWatchProjectDirectoriesConfiguratorQueryClosure2(
  private val potentialAndroidMatches: Set<FileAddress>,
  private val otherMatches: Set<FileAddress>,
) : (GradleProjectConfigurator) -> Triple<GradleProjectConfigurator, Collection<FileAddress>, Collection<FileAddress>> {
  override fun invoke(configurator: GradleProjectConfigurator): Triple<GradleProjectConfigurator, Collection<FileAddress>, Collection<FileAddress>> {
    return Triple(
      configurator,
      configurator.filterMatches(potentialAndroidMatches),
      configurator.filterMatches(otherMatches)
    )
  }
}
