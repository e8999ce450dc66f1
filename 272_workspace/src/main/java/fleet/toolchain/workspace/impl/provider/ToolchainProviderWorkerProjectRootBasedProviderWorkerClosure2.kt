/*
 * Predicate that accepts a toolchain provider only when its provider field is the ProjectRoot
 * variant.
 */
package fleet.toolchain.workspace.impl.provider

internal object ToolchainProviderWorkerProjectRootBasedProviderWorkerClosure2 : (ToolchainProviderEntity) -> Boolean {
  override fun invoke(provider: ToolchainProviderEntity): Boolean =
    provider.provider is ToolchainProviderEntity.ProjectRoot
}
