/*
 * Pairs a provider with each project root its kind is actively bound to.
 */
package fleet.toolchain.workspace.impl.provider

import fleet.common.fs.SharedProjectRootEntity

internal object ToolchainProviderWorkerProjectRootBasedProviderWorkerClosure3 : (ToolchainProviderEntity) -> Set<Pair<ToolchainProviderEntity, SharedProjectRootEntity>> {
  override fun invoke(provider: ToolchainProviderEntity): Set<Pair<ToolchainProviderEntity, SharedProjectRootEntity>> {
    // Repeated roots collapse into one pair, and no bindings yields an empty set.
    return provider.kind.activeProjectBindings.map { provider to it }.toSet()
  }
}
