package fleet.plugins.dotnet.workspace.projectConfiguration

import fleet.api.extension
import fleet.plugins.dotnet.common.entities.DotnetBackendEntity

internal object DotnetProjectConfiguratorServeBackendClosure3x1x2x1x1x1 : () -> Boolean {
  override fun invoke(): Boolean =
    DotnetBackendEntity.all().none {
      it.activeSolution.fileAddress.extension == "csproj"
    }
}
