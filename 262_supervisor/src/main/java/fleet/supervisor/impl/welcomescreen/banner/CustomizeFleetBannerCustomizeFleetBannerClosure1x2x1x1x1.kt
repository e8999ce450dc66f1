/*
 * Composable row content for a banner that places three buttons, Themes, Keymaps and Plugins, each
 * with its own icon and a separate click handler object.
 */
package fleet.supervisor.impl.welcomescreen.banner

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.RowScope
import fleet.compose.theme.components.Button
import fleet.frontend.icons.IconKeys

internal object CustomizeFleetBannerCustomizeFleetBannerClosure1x2x1x1x1 : @Composable (RowScope) -> Unit {
  @Composable override fun invoke(row: RowScope) {
    // The buttons are emitted in source order, so they appear as Themes, Keymaps, Plugins within
    // the row.
    with(row) {
      Button(
        text = "Themes",
        icon = IconKeys.theme,
        onClick = CustomizeFleetBannerCustomizeFleetBannerClosure1x2x1x1x1x1,
      )

      Button(
        text = "Keymaps",
        icon = IconKeys.keyboard,
        onClick = CustomizeFleetBannerCustomizeFleetBannerClosure1x2x1x1x1x2,
      )

      Button(
        text = "Plugins",
        icon = IconKeys.plugin,
        onClick = CustomizeFleetBannerCustomizeFleetBannerClosure1x2x1x1x1x3,
      )
    }
  }
}
