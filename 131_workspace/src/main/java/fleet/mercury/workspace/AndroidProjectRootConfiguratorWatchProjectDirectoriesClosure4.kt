/*
 * Acts as the flatMap step for one pair of smart-mode flag and Gradle triple, producing the
 * combined flow of Android roots. On the Gradle side, the directories Gradle itself watches are
 * combined with local.properties files that contain the sdk.dir marker. The result is passed on
 * together with the smart-mode flag and the Gradle files to watch. On the Amper side, module.yaml
 * files containing "android/app" are mapped against the workspace root. Both sides are then merged
 * into one match.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.gradle.workspace.GradleProjectConfigurator
import fleet.kernel.rete.Match
import fleet.kernel.rete.flatMapMatchLatestMatch
import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

// Merges the Gradle-based and Amper-based Android project roots into a single flow of matches
internal class AndroidProjectRootConfiguratorWatchProjectDirectoriesClosure4(
  private val otherMatches: Set<FileAddress>,
  private val root: SharedWorkspaceRootEntity,
  private val configurator: AndroidProjectRootConfigurator,
  private val potentialAmperMatches: Set<FileAddress>
) : suspend (Pair<Boolean, Triple<GradleProjectConfigurator,
  Collection<FileAddress>,
  Collection<FileAddress>>>) -> Flow<Match<PersistentSet<FileAddress>>> {
  override suspend fun invoke(value: Pair<Boolean, Triple<GradleProjectConfigurator,
    Collection<FileAddress>,
    Collection<FileAddress>>>
                             ): Flow<Match<PersistentSet<FileAddress>>> {
    val (smartModeEnabled, configuratorResult) = value
    val (gradleConfigurator, potentialAndroidFiles, gradleFilesToWatch) = configuratorResult
    logger.trace {
      "android config - gradleConfigurator: $gradleConfigurator\npotentialAndroidFiles: $potentialAndroidFiles\ngradleFilesToWatch: $gradleFilesToWatch"
    }
    // Gradle's own watcher receives the full unfiltered otherMatches set, not the filtered
    // gradleFilesToWatch.
    val watchedProjectDirectories = gradleConfigurator.watchProjectDirectories(otherMatches, root)
    // Only the local.properties candidates that Gradle's filterMatches kept are scanned for the
    // sdk.dir marker.
    val gradleFilesFlow = configurator.watchFilesForAndroid(potentialAndroidFiles, androidMarker)
    val gradleMatches = combine(
      watchedProjectDirectories,
      gradleFilesFlow,
      AndroidProjectRootConfiguratorWatchProjectDirectoriesGradleMatchesClosure4x1()
    ).flatMapMatchLatestMatch(
      AndroidProjectRootConfiguratorWatchProjectDirectoriesGradleMatchesClosure4x2(smartModeEnabled, configurator, gradleFilesToWatch)
    )

    val amperFilesFlow = configurator.watchFilesForAndroid(potentialAmperMatches, amperMarker)
    val amperMatches = amperFilesFlow.flatMapMatchLatestMatch(
      AndroidProjectRootConfiguratorWatchProjectDirectoriesAmperMatchesClosure4x1(root)
    )
    // combine emits nothing until both the Gradle flow and the Amper flow have produced a first
    // value.
    return gradleMatches.combine(amperMatches, AndroidProjectRootConfiguratorWatchProjectDirectoriesClosure4x2())
  }
}
