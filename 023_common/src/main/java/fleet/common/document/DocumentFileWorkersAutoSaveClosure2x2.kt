/*
 * Extracts the delay half of a matched auto-save value, widened to Long.
 */
package fleet.common.document

import fleet.kernel.rete.Match

object DocumentFileWorkersAutoSaveClosure2x2: (Match<Pair<OTStorage, Int>>) -> Long {
  override fun invoke(match: Match<Pair<OTStorage, Int>>): Long = match.value.second.toLong()
}
