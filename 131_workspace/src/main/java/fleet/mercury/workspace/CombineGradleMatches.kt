/*
 * Joins a directory-set match and an Android-file match into one match that carries both as a
 * pair.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.kernel.rete.Match
import fleet.kernel.rete.combine
import kotlinx.collections.immutable.PersistentSet

internal fun combineGradleMatches(
  dirs: Match<Set<FileAddress>>,
  androidFiles: Match<PersistentSet<FileAddress>>,
): Match<Pair<Set<FileAddress>, PersistentSet<FileAddress>>> =
  combine(dirs, androidFiles) { first, second -> first to second }
