/*
 * Lets a collector emit a match over an empty address set, the same value amperMatches gives for
 * no files.
 */
package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.PersistentSet
import kotlinx.collections.immutable.persistentSetOf
import kotlinx.coroutines.flow.FlowCollector

internal suspend inline fun FlowCollector<Match<PersistentSet<FileAddress>>>.emitEmptyMatch() {
  emit(Match.of(persistentSetOf()))
}
