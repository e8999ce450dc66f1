/*
 * Pairs a directory match with an android-file match into one match of both values, using the rete
 * kernel's combine.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.kernel.rete.Match
import fleet.kernel.rete.combine
import kotlinx.collections.immutable.PersistentSet

internal fun combineGradleMatches(
  dirs: Match<Set<FileAddress>>,
  androidFiles: Match<PersistentSet<FileAddress>>
): Match<Pair<Set<FileAddress>, PersistentSet<FileAddress>>> = combine(dirs, androidFiles) { a, b -> a to b }
