/*
 * Yields the configured entity's base value as a toolchain description, or null if the entity or
 * its base value is absent; the coroutine scope goes unused.
 */
package fleet.toolchain.workspace.impl.binding

import fleet.common.project.ProjectMetaEntity
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.toToolchainDescription

import kotlinx.coroutines.CoroutineScope

internal class DefaultToolchainWorkerMaintainDefaultToolchainDetectedToolchainClosure4x1(
  private val configuredToolchain: ProjectMetaEntity?
) : suspend (CoroutineScope) -> ToolchainDescription? {
  override suspend fun invoke(scope: CoroutineScope): ToolchainDescription? =
    configuredToolchain?.baseValue?.toToolchainDescription()
}
