package fleet.plugins.devkit.frontend.healthcheck

import fleet.common.topology.ContractIndexEntry

/**
 * The order of the contracts a provider is checked against: by the contract's class name, so the
 * lists of satisfied and mismatched contracts keep one stable order between renders.
 */
internal class TopologyViewProviderDetailsInvokeInlinedSortedByClosure1x3x1<T : ContractIndexEntry> : Comparator<T> {
  override fun compare(a: T, b: T): Int =
    compareValues(a.contract.javaClass.name, b.contract.javaClass.name)
}
