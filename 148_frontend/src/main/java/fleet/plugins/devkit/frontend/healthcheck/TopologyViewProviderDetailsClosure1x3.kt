/*
 * Works out, for one service provider, which indexed contracts it conforms to and which it
 * mismatches, and returns both lists as a pair. The entries are sorted with a comparator, each
 * entry is tried against the provider once, and the results are then split by the type of the
 * result.
 */
package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.ConformResult
import fleet.common.topology.ContractIndexEntry
import fleet.common.topology.ServiceProviderEntity
import fleet.common.topology.tryConform
import elnovia.ElnoviaContext

/**
 * Checks [provider] against every indexed contract (in sorted order) and splits the
 * results into the contracts it conforms to and the ones it mismatches.
 */
internal class TopologyViewProviderDetailsClosure1x3(
    private val provider: ServiceProviderEntity,
) : (ElnoviaContext) -> Pair<List<Pair<ContractIndexEntry, ConformResult.Conformed>>, List<Pair<ContractIndexEntry, ConformResult.Mismatch>>> {
    override fun invoke(dref: ElnoviaContext): Pair<List<Pair<ContractIndexEntry, ConformResult.Conformed>>, List<Pair<ContractIndexEntry, ConformResult.Mismatch>>> {
        // partition keeps the sorted order within each half, so both returned lists stay in
        // contract sort order.
        val (satisfied, unsatisfied) = ContractIndexEntry.all()
            .sortedWith(TopologyViewProviderDetailsInvokeInlinedSortedByClosure1x3x1<ContractIndexEntry>())
            .map { entry ->
                entry to tryConform(provider, entry.contract)
            }.partition { it.second is ConformResult.Conformed }
        // The second cast assumes that every result that is not Conformed is a Mismatch.
        return satisfied.map { it.first to it.second as ConformResult.Conformed } to
            unsatisfied.map { it.first to it.second as ConformResult.Mismatch }
    }
}
