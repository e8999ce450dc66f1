package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.ConformResult
import fleet.common.topology.ContractIndexEntry
import elnovia.ElnoviaContext

/**
 * Filters [unsatisfied] down to the entries that did satisfy at least one of the contract's
 * required APIs / meta keys. Entries with all required APIs and meta missing are omitted.
 */
internal class TopologyViewProviderDetailsPartiallySatisfiedClosure1x1(
    private val unsatisfied: List<Pair<ContractIndexEntry, ConformResult.Mismatch>>,
) : (ElnoviaContext) -> List<Pair<ContractIndexEntry, ConformResult.Mismatch>> {
    /**
     * Kept when either count differs, e.g. 3 required APIs with 1 missing stays even if all meta
     * keys are missing; dropped only when both lists are fully missing.
     */
    override fun invoke(dref: ElnoviaContext): List<Pair<ContractIndexEntry, ConformResult.Mismatch>> =
        unsatisfied.filter { (entry, mismatch) ->
            mismatch.missingApis.size != entry.contract.requiredApis.size ||
                mismatch.missingMeta.size != entry.contract.requiredKeys.size
        }
}
