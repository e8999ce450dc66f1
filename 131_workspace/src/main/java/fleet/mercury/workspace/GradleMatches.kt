/*
 * Builds one flow per directory. A directory that already contains a known Android file yields a
 * fixed match of itself. In smart mode, other directories are watched through the configurator,
 * and otherwise they are skipped. Whenever any of these flows emits, the latest matches of all of
 * them are merged by adding their sets together.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.api.startsWith
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.onEmpty

internal fun gradleMatches(
  smartModeEnabled: Boolean,
  configurator: AndroidProjectRootConfigurator,
  gradleFilesToWatch: Collection<FileAddress>,
  pair: Pair<Set<FileAddress>, PersistentSet<FileAddress>>,
): Flow<Match<PersistentSet<FileAddress>>> {
  val dirs = pair.first
  val androidFiles = pair.second
  logger.trace {
    """
    new gradle match - dirs: $dirs
    androidFiles: $androidFiles
    smartMode: $smartModeEnabled
    """.trimIndent()
  }
  return combine(dirs.mapNotNull { dir ->
    when {
      androidFiles.any { it.startsWith(dir) } -> flowOf(Match.of(persistentSetOf(dir)))
      // Only the Gradle files located under this directory are handed to the watcher.
      smartModeEnabled -> configurator.watchGradleForAndroid(
        gradleFiles = gradleFilesToWatch.filter { it.startsWith(dir) },
        dir = dir,
      )
      else -> null
    }
  }) { array ->
    Match.combineAll(*array) { a, b -> a.addAll(b) }
  }.onEmpty {
    // no directory produced a flow: emit a single empty match
    emit(Match.of(persistentSetOf()))
  }
}
