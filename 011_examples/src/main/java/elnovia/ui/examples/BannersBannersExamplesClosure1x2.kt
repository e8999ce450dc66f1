/*
 * Renders one sample banner for each BannerStyle entry, stacked in a column so the styles can be
 * compared. Every banner has the same message, link icon, large shadow shaped to the banner, and
 * close button. Only the Reload action changes with the style.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import fleet.compose.theme.ai.aiButtonStyle
import fleet.compose.theme.components.AcceptButton
import fleet.compose.theme.components.Banner
import fleet.compose.theme.components.BannerStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.DangerousButton
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.WarningButton
import fleet.compose.theme.components.bannerShape
import fleet.compose.theme.ui.largeShadow

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

val BannersBannersExamplesClosure1x2: @Composable ElnoviaContext.() -> Unit = {
    Column {
        // The loop follows the enum's declaration order, so the banners appear in that order.
        BannerStyle.entries.forEach { style ->
            Banner("File has been changed on disk", style, Modifier.largeShadow(bannerShape), iconKey = ThemeKey("icons.link"), extraActions = {
                Button(text = "Cancel", onClick = BannersBannersExamplesClosure1x2x1x1x1x1)
                // The reload button matches the banner's style
                when (style) {
                    // Only the primary and dangerous Reload buttons get named handler values. The
                    // warning, positive and AI buttons get empty lambdas, so clicking them does
                    // nothing.
                    BannerStyle.PRIMARY -> PrimaryButton(text = "Reload", onClick = BannersBannersExamplesClosure1x2x1x1x1x2)
                    BannerStyle.DANGEROUS -> DangerousButton(text = "Reload", onClick = BannersBannersExamplesClosure1x2x1x1x1x3)
                    BannerStyle.WARNING -> WarningButton(text = "Reload", onClick = { })
                    BannerStyle.POSITIVE -> AcceptButton(text = "Reload", onClick = { })
                    // The AI variant is a plain Button that takes its look from aiButtonStyle
                    // instead of using a separate button component.
                    BannerStyle.AI -> Button(
                        text = "Reload",
                        style = aiButtonStyle(),
                        onClick = { }
                    )
                }
            }, hasCloseButton = true)
            // The spacer follows every banner, including the last one, so each banner has 20 dp of
            // space below it.
            Spacer(Modifier.height(20.dp))
        }
    }
}
