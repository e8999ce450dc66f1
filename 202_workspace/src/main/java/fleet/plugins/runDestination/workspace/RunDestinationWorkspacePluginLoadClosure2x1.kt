/*
 * Resolves an install request to the installer registered for the request's type, paired with the
 * request's context.
 */
package fleet.plugins.runDestination.workspace

import com.jetbrains.rhizomedb.entity

import fleet.plugins.runDestination.common.RunDestinationInstallRequestEntity
import fleet.plugins.runDestination.protocol.RunDestinationContext
import fleet.plugins.runDestination.workspace.api.RunDestinationInstaller

internal object RunDestinationWorkspacePluginLoadClosure2x1 : (RunDestinationInstallRequestEntity) -> Pair<RunDestinationInstaller, RunDestinationContext>? {
  /**
   * This returns null when no installer entity matches the request type, so the caller receives
   * nothing for that request.
   */
  override fun invoke(it: RunDestinationInstallRequestEntity): Pair<RunDestinationInstaller, RunDestinationContext>? =
    entity(RunDestinationInstallerEntity.TypeAttr, it.type)
      ?.let { installerEntity ->
        installerEntity.installer to it.runDestinationContext
      }
}
