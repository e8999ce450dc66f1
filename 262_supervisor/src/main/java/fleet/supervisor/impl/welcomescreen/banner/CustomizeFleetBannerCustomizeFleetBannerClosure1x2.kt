package fleet.supervisor.impl.welcomescreen.banner

import androidx.compose.runtime.Composable

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import fleet.compose.theme.components.UiText
import fleet.compose.theme.keys.TextStyleKeys
import fleet.compose.theme.keys.ThemeKeys
import fleet.compose.theme.text.ElnoviaParagraphStyle
import fleet.compose.theme.theme

/**
 * Banner body: a title, a line on what can be customized, and the row of Themes, Keymaps and
 * Plugins buttons, on the secondary background with the banner's rounded corners.
 */
internal class CustomizeFleetBannerCustomizeFleetBannerClosure1x2(
    private val modifier: Modifier,
) : @Composable (BoxScope) -> Unit {
    @Composable override fun invoke(box: BoxScope) {
        Column(
            modifier
                .fillMaxWidth()
                .clip(cornerShape)
                .background(theme[ThemeKeys.BackgroundSecondary], cornerShape)
                .padding(24.dp)
        ) {
            UiText(
                text = "Customize Fleet",
                textStyle = TextStyleKeys.header3
            )
            Spacer(Modifier.height(6.dp))
            UiText(
                text = "Choose a theme and a keymap, and add the plugins you need",
                color = theme[ThemeKeys.textSecondary],
                paragraphStyle = ElnoviaParagraphStyle.multiline,
            )
            Spacer(Modifier.height(16.dp))
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                content = CustomizeFleetBannerCustomizeFleetBannerClosure1x2x1x1x1
            )
        }
    }
}
