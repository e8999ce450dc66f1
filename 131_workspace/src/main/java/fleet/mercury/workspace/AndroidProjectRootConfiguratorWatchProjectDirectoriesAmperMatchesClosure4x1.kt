/*
 * Maps the set of Amper files found under a shared workspace root to a single match. The match
 * holds the root directory when any Amper file exists, and an empty set otherwise.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal class AndroidProjectRootConfiguratorWatchProjectDirectoriesAmperMatchesClosure4x1(private val root: SharedWorkspaceRootEntity) :
    suspend (PersistentSet<FileAddress>) -> Flow<Match<PersistentSet<FileAddress>>> {
  override suspend fun invoke(amperFiles: PersistentSet<FileAddress>): Flow<Match<PersistentSet<FileAddress>>> {
    logger.trace { "new amper match - amperFiles: $amperFiles\nroot: ${root.dirAddress}" }
    // Only presence matters: one Amper file or many both give {root.dirAddress}, and no files give
    // an empty set.
    return flowOf(
        Match.of(
            if (amperFiles.isEmpty()) persistentSetOf() else persistentSetOf(root.dirAddress)))
  }
}
