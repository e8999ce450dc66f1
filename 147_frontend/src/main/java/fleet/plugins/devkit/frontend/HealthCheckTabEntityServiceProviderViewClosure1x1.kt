/*
 * Draws a provider's header row in header2 style: its name, then its route, and a disconnected
 * marker when the provider is not connected.
 */
package fleet.plugins.devkit.frontend

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.RowScope
import androidx.compose.ui.graphics.Color

import fleet.common.topology.LegacyServiceProviderEntity
import fleet.common.topology.connected
import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.theme
import elnovia.ReadScope

internal class HealthCheckTabEntityServiceProviderViewClosure1x1(private val provider: LegacyServiceProviderEntity) : @Composable (RowScope) -> Unit {
  @Composable override operator fun invoke(`$recv`: RowScope) {
    // Only the name's colour depends on the connection: primary text when connected, dimmed
    // otherwise; the receiver is cast to ReadScope to reach the theme.
    val titleColor: Color = if (provider.connected) (`$recv` as ReadScope).theme[ThemeKeys.textPrimary] else (`$recv` as ReadScope).theme[ThemeKeys.textDimmed]
    `$recv`.UiText(provider.presentableName, titleColor, TextStyleKeys.header2)
    // The leading space keeps the route apart from the name, so a name "x" and a route "r" read as
    // "x r".
    `$recv`.UiText(" ${provider.route}",
        (`$recv` as ReadScope).theme[ThemeKeys.textDimmed],
        TextStyleKeys.header2)
    // This is added only when the provider is disconnected, so a connected provider shows just its
    // name and route.
    if (!provider.connected) `$recv`.UiText(" (disconnected)", (`$recv` as ReadScope).theme[ThemeKeys.textDimmed], TextStyleKeys.header2)
  }
}
