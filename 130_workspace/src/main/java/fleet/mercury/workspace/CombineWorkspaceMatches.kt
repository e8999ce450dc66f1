/*
 * Merges the gradle and amper directory matches into one match whose value is their union, built
 * with addAll, and traces the result.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.PersistentSet

internal fun combineWorkspaceMatches(
  gradleDirs: Match<PersistentSet<FileAddress>>,
  amperDirs: Match<PersistentSet<FileAddress>>
): Match<PersistentSet<FileAddress>> {
  val all = Match.combineAll(gradleDirs, amperDirs) { a, b -> a.addAll(b) }
  logger.trace { "all matches: ${all.value}" }
  return all
}
