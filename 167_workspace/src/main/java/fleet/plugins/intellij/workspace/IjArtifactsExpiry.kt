package fleet.plugins.intellij.workspace

import fleet.api.HostId
import fleet.common.FleetCommonSettingsKeys
import fleet.common.settings.querySettingsKey
import kotlin.time.Duration
import kotlin.time.Duration.Companion.days

/** How long the downloaded IntelliJ backend artifacts stay unused before cleanup; shorter in internal mode. */
internal fun ijArtifactsExpiry(hostId: HostId): Duration =
  if (querySettingsKey(FleetCommonSettingsKeys.internalMode, hostId)) 1.days else 14.days
