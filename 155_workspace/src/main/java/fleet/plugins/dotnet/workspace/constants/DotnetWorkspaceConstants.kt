package fleet.plugins.dotnet.workspace.constants

import fleet.api.HostId
import fleet.plugins.smartMode.common.SmartModeProblemId
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days

/** The problem shown while the backend cannot be downloaded. */
val dotnetBackendDownloadFailed: SmartModeProblemId = SmartModeProblemId("dotnet.backend.download.failed")

/** The problem shown while the downloaded backend cannot be unpacked. */
val dotnetBackendInstallFailed: SmartModeProblemId = SmartModeProblemId("dotnet.backend.install.failed")

/** The problem shown while the backend process fails to start. */
val dotnetBackendStartFailed: SmartModeProblemId = SmartModeProblemId("dotnet.backend.start.failed")

/**
 * How long downloaded backend files may stay unused on [hostId] before cleanup may remove them.
 */
@Suppress("UNUSED_PARAMETER")
fun dotnetArtifactsExpiry(hostId: HostId): Duration = 30.days
