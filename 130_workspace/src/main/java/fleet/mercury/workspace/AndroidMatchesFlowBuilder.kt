/*
 * Builds one flow of matches that merges Gradle-based and Amper-based Android project detection,
 * starting from the smart-mode flag and a Gradle configurator result. Gradle project directories
 * and Android-marker file matches are combined, then each combined value is mapped through
 * GradleMatchesMapper. Amper candidate files are watched for their own marker and mapped through
 * AmperMatchesMapper. The two resulting flows are merged by AndroidMatchesCombiner.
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

private class AndroidMatchesFlowBuilder(private val otherMatches: Set<FileAddress>,
                                        private val root: SharedWorkspaceRootEntity,
                                        private val configurator: AndroidProjectRootConfigurator,
                                        private val potentialAmperMatches: Set<FileAddress>
) : suspend (Pair<Boolean, Triple<GradleProjectConfigurator, Collection<FileAddress>, Collection<FileAddress>>>) -> Flow<Match<PersistentSet<FileAddress>>> {
  override suspend fun invoke(pair: Pair<Boolean, Triple<GradleProjectConfigurator, Collection<FileAddress>, Collection<FileAddress>>>): Flow<Match<PersistentSet<FileAddress>>> {
    val (smartModeEnabled, configuratorResult) = pair
    val (gradleConfigurator, potentialAndroidFiles, gradleFilesToWatch) = configuratorResult

    logger.trace {
      "android config - gradleConfigurator: $gradleConfigurator\npotentialAndroidFiles: $potentialAndroidFiles\n" +
      "gradleFilesToWatch: $gradleFilesToWatch"
    }
    // combine emits only after both the directory flow and the marker flow have emitted once, and
    // emits again whenever either of them changes.
    val gradleMatches = combine(
      gradleConfigurator.watchProjectDirectories(otherMatches, root),
      configurator.watchFilesForAndroid(potentialAndroidFiles, androidMarker),
      GradleFilesCombiner()
    ).flatMapMatchLatestMatch(
      GradleMatchesMapper(smartModeEnabled, configurator, gradleFilesToWatch)
    )

    // The Amper candidates are scanned with amperMarker, independently of the Gradle directories
    // and of smart mode.
    val amperMatches = configurator.watchFilesForAndroid(potentialAmperMatches, amperMarker)
      .flatMapMatchLatestMatch(AmperMatchesMapper(root))

    // The same combine rule applies here: nothing is emitted until both the Gradle side and the
    // Amper side have produced a match.
    return gradleMatches.combine(amperMatches, AndroidMatchesCombiner())
  }
}
