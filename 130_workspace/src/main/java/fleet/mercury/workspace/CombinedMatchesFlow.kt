package fleet.mercury.workspace

import fleet.api.FileAddress
import fleet.kernel.rete.Match
import kotlinx.collections.immutable.PersistentSet
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

/**
 * Combines the latest match of every flow into one match over the union of their sets; the
 * combined match is retracted as soon as any of its parts is. With no flows it emits nothing.
 */
internal fun CombinedMatchesFlow(vararg flows: Flow<Match<PersistentSet<FileAddress>>>): Flow<Match<PersistentSet<FileAddress>>> =
  combine(*flows) { matches -> Match.combineAll(*matches) { a, b -> a.addAll(b) } }
