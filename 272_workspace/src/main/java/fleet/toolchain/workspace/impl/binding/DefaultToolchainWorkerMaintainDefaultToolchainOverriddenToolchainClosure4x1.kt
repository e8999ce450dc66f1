/*
 * Yields the configured entity's overridden value as a toolchain description, or null if the
 * entity or its overridden value is absent; the scope argument is ignored.
 */
package fleet.toolchain.workspace.impl.binding

import fleet.common.project.ProjectMetaEntity
import fleet.toolchain.protocol.ToolchainDescription
import fleet.toolchain.protocol.toToolchainDescription

import kotlinx.coroutines.CoroutineScope

internal class DefaultToolchainWorkerMaintainDefaultToolchainOverriddenToolchainClosure4x1(
  private val configuredToolchain: ProjectMetaEntity?
) : suspend (CoroutineScope) -> ToolchainDescription? {
  override suspend fun invoke(scope: CoroutineScope): ToolchainDescription? =
    configuredToolchain?.overriddenValue?.toToolchainDescription()
}
