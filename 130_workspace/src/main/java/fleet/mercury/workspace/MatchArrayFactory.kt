/*
 * Supplies a fresh all-null Match array, sized to the given flow array.
 */
package fleet.mercury.workspace

import fleet.kernel.rete.Match
import kotlinx.coroutines.flow.Flow

class MatchArrayFactory(private val flowArray: Array<Flow<*>>) : () -> Array<Match<*>?>? {
  override fun invoke(): Array<Match<*>?> = Array(flowArray.size) { null }
}
