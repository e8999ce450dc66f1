package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Maps the paired directories and Android files to the directories that hold an Android project,
 * through [GradleMatchesMapper].
 */
internal class AndroidProjectRootConfiguratorWatchProjectDirectoriesGradleMatchesClosure4x2(
  private val smartModeEnabled: Boolean,
  private val configurator: AndroidProjectRootConfigurator,
  private val gradleFilesToWatch: Collection<FileAddress>,
) : suspend (CoroutineScope, Pair<Set<FileAddress>, PersistentSet<FileAddress>>) -> Flow<Match<PersistentSet<FileAddress>>> {
  override suspend fun invoke(
    scope: CoroutineScope,
    pair: Pair<Set<FileAddress>, PersistentSet<FileAddress>>,
  ): Flow<Match<PersistentSet<FileAddress>>> = GradleMatchesMapper(smartModeEnabled, configurator, gradleFilesToWatch)(pair)
}
