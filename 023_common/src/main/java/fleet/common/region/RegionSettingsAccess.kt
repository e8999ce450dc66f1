package fleet.common.region

import fleet.dock.connectors.region.RegionSettings
import kotlin.coroutines.CoroutineContext

/** The region settings of this context; throws IllegalArgumentException when it carries none. */
fun CoroutineContext.getRegionSettings(): RegionSettings = regionSettings

/** The region settings of [context]; throws IllegalArgumentException when it carries none. */
@JvmName("regionSettingsOf")
fun getRegionSettings(context: CoroutineContext): RegionSettings = context.regionSettings
