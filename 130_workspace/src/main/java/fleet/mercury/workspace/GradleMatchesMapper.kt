/*
 * Turns one pair of Gradle project directories and known Android files into a single flow of
 * per-directory matches. Each directory either matches at once, is dropped, or is handed to the
 * configurator's Gradle watch. The per-directory flows are then merged by CombinedMatchesFlow.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.api.startsWith
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEmpty

internal class GradleMatchesMapper(private val smartModeEnabled: Boolean,
                                  private val configurator: AndroidProjectRootConfigurator,
                                  private val gradleFilesToWatch: Collection<FileAddress>
) : suspend (Pair<Set<FileAddress>, PersistentSet<FileAddress>>) -> Flow<Match<PersistentSet<FileAddress>>> {
  override suspend fun invoke(pair: Pair<Set<FileAddress>, PersistentSet<FileAddress>>): Flow<Match<PersistentSet<FileAddress>>> {
    val (dirs, androidFiles) = pair

    logger.trace {
      "new gradle match - dirs: $dirs\nandroidFiles: $androidFiles\n" +
      "smartMode: $smartModeEnabled"
    }

    // A directory containing a known android file matches right away; otherwise, in smart mode, its gradle files are watched
    val flows = dirs.mapNotNull Gradle@{ dir ->
      if (androidFiles.any { it.startsWith(dir) }) {
        flowOf(Match.of(persistentSetOf(dir)))
      }
      else if (!smartModeEnabled) {
        // Outside smart mode, a directory with no known Android file yields no flow at all.
        null
      }
      else {
        // Only the Gradle files under this directory are passed on; for example, with dir /p,
        // /p/build.gradle is kept and /q/build.gradle is left out.
        val filesToWatch = gradleFilesToWatch.filter { it.startsWith(dir) }
        configurator.watchGradleForAndroid(filesToWatch, dir)
      }
    }.toList().toTypedArray<Flow<Match<PersistentSet<FileAddress>>>>()

    // When the combined flow completes without emitting anything, GradleMatchesEmptyAction runs in
    // its place.
    return CombinedMatchesFlow(*flows).onEmpty(GradleMatchesEmptyAction())
  }
}
