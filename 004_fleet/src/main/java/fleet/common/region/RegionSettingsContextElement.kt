/*
 * Reads region settings from a coroutine context and fails when the region element is absent.
 */
package fleet.common.region

import fleet.dock.connectors.region.RegionSettings
import kotlin.coroutines.CoroutineContext

val CoroutineContext.regionSettings: RegionSettings get() = requireNotNull(this[RegionSettingsContextElement]).regionSettings
