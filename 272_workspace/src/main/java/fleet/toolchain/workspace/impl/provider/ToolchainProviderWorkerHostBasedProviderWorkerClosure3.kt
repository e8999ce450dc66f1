/*
 * Pairs a toolchain provider with every host in its kind's active host bindings.
 */
package fleet.toolchain.workspace.impl.provider

import fleet.common.topology.Host

internal object ToolchainProviderWorkerHostBasedProviderWorkerClosure3 : (ToolchainProviderEntity) -> Set<Pair<ToolchainProviderEntity, Host>> {
  override fun invoke(provider: ToolchainProviderEntity): Set<Pair<ToolchainProviderEntity, Host>> {
    // toSet drops repeated pairs, and no bindings gives an empty set.
    return provider.kind.activeHostBindings.map { provider to it }.toSet()
  }
}
