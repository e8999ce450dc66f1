package fleet.dock.connectors.region

import fleet.dock.api.DockContextElement
import kotlin.coroutines.coroutineContext

/** Where the dock puts the region settings it shares with its ships. */
val regionSettingsKey: DockContextElement.Key<RegionSettings> = DockContextElement.Key("fleet.dock.regionSettings")

/** The dock's region settings from the context; without them, new settings with no region chosen. */
suspend fun contextRegionSettingsOrFallback(): RegionSettings =
  coroutineContext[regionSettingsKey]?.value ?: RegionSettings()
