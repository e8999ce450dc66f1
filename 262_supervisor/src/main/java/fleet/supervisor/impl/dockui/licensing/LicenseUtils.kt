/*
 * Maps the region id selected in the coroutine context's region settings to a Region.
 */
package fleet.supervisor.impl.dockui.licensing

import fleet.common.region.getRegionSettings
import fleet.dock.connectors.region.Region
import fleet.dock.connectors.region.Regions
import kotlin.coroutines.coroutineContext

suspend fun getRegionFromPreferences(): Region =
  Regions.fromExternalId(coroutineContext.getRegionSettings().selectedRegionId.value)
