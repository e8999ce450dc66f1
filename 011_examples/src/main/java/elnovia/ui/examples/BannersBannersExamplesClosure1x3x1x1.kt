/*
 * Shows the minimal primary Banner: only the message and style are passed, so the icon, actions
 * and close button keep the component's defaults.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Banner
import fleet.compose.theme.components.BannerStyle

import elnovia.ElnoviaContext

val BannersBannersExamplesClosure1x3x1x1: @Composable ElnoviaContext.() -> Unit = {
    Banner(
        message = "File has been changed on disk",
        style = BannerStyle.PRIMARY
    )
}
