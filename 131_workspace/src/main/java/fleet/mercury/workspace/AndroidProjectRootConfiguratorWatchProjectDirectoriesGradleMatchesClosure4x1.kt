package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.PersistentSet

/** Pairs the latest project directories with the latest Android files as one match. */
internal class AndroidProjectRootConfiguratorWatchProjectDirectoriesGradleMatchesClosure4x1 :
  suspend (Match<Set<FileAddress>>, Match<PersistentSet<FileAddress>>) -> Match<Pair<Set<FileAddress>, PersistentSet<FileAddress>>> {
  override suspend fun invoke(
    dirs: Match<Set<FileAddress>>,
    androidFiles: Match<PersistentSet<FileAddress>>,
  ): Match<Pair<Set<FileAddress>, PersistentSet<FileAddress>>> = combineGradleMatches(dirs, androidFiles)
}
