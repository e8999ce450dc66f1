/*
 * Turns the amper files found under a workspace root into a single-value flow: a match holding the
 * root directory, or an empty set when there are no such files.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.common.fs.SharedWorkspaceRootEntity
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

internal fun amperMatches(root: SharedWorkspaceRootEntity, amperFiles: PersistentSet<FileAddress>): Flow<Match<PersistentSet<FileAddress>>> {
  logger.trace { "new amper match - amperFiles: $amperFiles\nroot: ${root.dirAddress}" }
  // An empty input still emits an empty-set match rather than nothing.
  return flowOf(Match.of(if (amperFiles.isEmpty()) persistentSetOf() else persistentSetOf(root.dirAddress)))
}
