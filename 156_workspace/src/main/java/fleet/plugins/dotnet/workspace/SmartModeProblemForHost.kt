package fleet.plugins.dotnet.workspace

import fleet.api.HostId
import fleet.kernel.SharedChangeScope
import fleet.plugins.dotnet.workspace.constants.dotnetBackendDownloadFailed
import fleet.plugins.dotnet.workspace.constants.dotnetBackendInstallFailed
import fleet.plugins.smartMode.common.SmartModeProblemEntity
import fleet.plugins.smartMode.common.SmartModeProblemSeverity
import fleet.plugins.smartMode.common.createOrUpdateSmartModeProblemEntity
import fleet.plugins.smartMode.common.emptyProblemData
import fleet.plugins.smartMode.common.withCategory
import fleet.plugins.smartMode.common.withHost
import fleet.plugins.smartMode.common.withTitle

/** Records on [hostId] that the ReSharper service could not be installed. */
fun SharedChangeScope.SmartModeProblemForHost(hostId: HostId): SmartModeProblemEntity =
  createOrUpdateSmartModeProblemEntity(
    dotnetBackendInstallFailed,
    null,
    SmartModeProblemSeverity.Error,
    emptyProblemData.withCategory("C#").withTitle("Failed to install ReSharper service").withHost(hostId)
  )

/** Records on [hostId] that the ReSharper service could not be downloaded. */
fun SharedChangeScope.SmartModeProblemForHostAlt(hostId: HostId): SmartModeProblemEntity =
  createOrUpdateSmartModeProblemEntity(
    dotnetBackendDownloadFailed,
    null,
    SmartModeProblemSeverity.Error,
    emptyProblemData.withCategory("C#").withTitle("Failed to download ReSharper service").withHost(hostId)
  )
