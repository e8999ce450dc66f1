package fleet.plugins.dotnet.frontend.features.diagnostic

import com.jetbrains.rhizomedb.ChangeScope
import fleet.plugins.dotnet.common.entities.ReSharperFromSourcesEntity

internal class DiagnosticActionsSetupDiagnosticActionsClosure3x1x1(
  private val reSharperFromSourcesEntity: ReSharperFromSourcesEntity
) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    change.delete(reSharperFromSourcesEntity)
  }
}
