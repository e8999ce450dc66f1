/*
 * Transaction body that creates one installed-backend entity for the captured host and returns it.
 */
package fleet.plugins.dotnet.workspace

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.HostId
import fleet.plugins.dotnet.common.entities.InstalledDotnetBackendEntity

internal class DotnetBackendInstallerFinishInstallClosure2x1(private val hostId: HostId) : (ChangeScope) -> InstalledDotnetBackendEntity {
  override fun invoke(p1: ChangeScope): InstalledDotnetBackendEntity {
    // new_ builds the entity, and the block sets its host attribute before it is returned.
    return p1.new_(InstalledDotnetBackendEntity) { it.set(InstalledDotnetBackendEntity.hostIdAttr, hostId) }
  }
}
