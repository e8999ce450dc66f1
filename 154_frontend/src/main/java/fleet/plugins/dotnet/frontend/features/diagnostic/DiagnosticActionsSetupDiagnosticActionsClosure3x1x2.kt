package fleet.plugins.dotnet.frontend.features.diagnostic

import com.jetbrains.rhizomedb.ChangeScope
import fleet.api.FileAddress
import fleet.common.fs.SharedProjectRootEntity
import fleet.kernel.shared
import fleet.plugins.dotnet.common.entities.ReSharperFromSourcesEntity

internal class DiagnosticActionsSetupDiagnosticActionsClosure3x1x2(
  private val root: SharedProjectRootEntity,
  private val backendDir: FileAddress
) : (ChangeScope) -> ReSharperFromSourcesEntity {
  override fun invoke(change: ChangeScope): ReSharperFromSourcesEntity {
    return change.shared {
      new(ReSharperFromSourcesEntity) {
        it.set(ReSharperFromSourcesEntity.rootAttr, root)
        it.set(ReSharperFromSourcesEntity.hostIdAttr, backendDir.hostId)
        // The FileAddress is stored as two attributes, its host ID and its path.
        it.set(ReSharperFromSourcesEntity.backendPathAttr, backendDir.path)
      }
    }
  }
}
