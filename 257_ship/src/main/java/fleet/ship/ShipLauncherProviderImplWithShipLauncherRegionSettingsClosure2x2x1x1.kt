package fleet.ship

import fleet.dock.connectors.region.RegionSettings
import fleet.dock.connectors.region.contextRegionSettingsOrFallback

import kotlinx.coroutines.CoroutineScope

/**
 * Returns the region settings from the current context, or the fallback ones.
 */
internal class ShipLauncherProviderImplWithShipLauncherRegionSettingsClosure2x2x1x1 :
  suspend (CoroutineScope) -> RegionSettings {
  /**
   * The scope is ignored. The settings come from the calling coroutine's context, so the result
   * depends on where this is invoked, and the fallback applies when none are set there.
   */
  override suspend fun invoke(scope: CoroutineScope): RegionSettings =
    contextRegionSettingsOrFallback()
}
