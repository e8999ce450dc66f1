/*
 * Runs a host-based provider for one host and stores each toolchain batch it emits under that
 * host's entity.
 */
package fleet.toolchain.workspace.impl.provider

import fleet.common.topology.Host

internal class ToolchainProviderWorkerHostBasedProviderWorkerClosure4x1(
  private val toolchainProvider: ToolchainProviderEntity,
  private val host: Host,
) : suspend () -> Unit {
  override suspend fun invoke() {
    // Precondition: the provider must be the Host variant, or the cast throws.
    val provider = toolchainProvider.provider as ToolchainProviderEntity.Host
    provider.provide(host).collect { toolchains ->
      createOrUpdateToolchains(host.entity, toolchainProvider, toolchains)
    }
  }
}
