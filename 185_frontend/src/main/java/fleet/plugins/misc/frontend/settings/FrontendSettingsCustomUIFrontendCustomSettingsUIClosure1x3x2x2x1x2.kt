/*
 * Looks up a theme's display name in the given map and returns "None" for a null item.
 */
package fleet.plugins.misc.frontend.settings

import fleet.dock.api.ThemeId
import fleet.frontend.theme.ThemeEntity

internal class FrontendSettingsCustomUIFrontendCustomSettingsUIClosure1x3x2x2x1x2(
  private val themeNames: Map<ThemeId, String>
) : Function1<ThemeEntity?, String> {

  override fun invoke(item: ThemeEntity?): String {
    if (item != null) {
      // Throws if the item's theme id has no entry in the map.
      return this.themeNames[item.themeId]!!
    }
    return "None"
  }
}
