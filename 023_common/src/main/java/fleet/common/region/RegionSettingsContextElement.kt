package fleet.common.region

import fleet.dock.connectors.region.RegionSettings
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

/** Carries the region settings in a coroutine context. */
class RegionSettingsContextElement(val regionSettings: RegionSettings) : AbstractCoroutineContextElement(RegionSettingsContextElement) {
  companion object : CoroutineContext.Key<RegionSettingsContextElement>
}
