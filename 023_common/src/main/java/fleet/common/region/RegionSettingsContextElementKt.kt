/*
 * Reads RegionSettings from a coroutine context, throwing IllegalArgumentException when no
 * RegionSettingsContextElement is present.
 */
@file:JvmName("RegionSettingsContextElementKt")

package fleet.common.region

import fleet.dock.connectors.region.RegionSettings
import kotlin.coroutines.CoroutineContext

val CoroutineContext.regionSettings: RegionSettings get() = requireNotNull(get(RegionSettingsContextElement)).regionSettings
