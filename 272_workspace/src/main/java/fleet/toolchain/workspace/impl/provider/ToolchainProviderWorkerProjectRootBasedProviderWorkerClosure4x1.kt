/*
 * Runs a project-root-based provider for one shared project root and records each toolchain batch
 * it emits against that root.
 */
package fleet.toolchain.workspace.impl.provider

import fleet.common.fs.SharedProjectRootEntity

internal class ToolchainProviderWorkerProjectRootBasedProviderWorkerClosure4x1(
  private val toolchainProvider: ToolchainProviderEntity,
  private val projectRoot: SharedProjectRootEntity,
) : suspend () -> Unit {
  override suspend fun invoke() {
    // Precondition: the provider must be the ProjectRoot variant, or the cast throws.
    val provider = toolchainProvider.provider as ToolchainProviderEntity.ProjectRoot
    provider.provide(projectRoot).collect { toolchains ->
      createOrUpdateToolchains(projectRoot, toolchainProvider, toolchains)
    }
  }
}
