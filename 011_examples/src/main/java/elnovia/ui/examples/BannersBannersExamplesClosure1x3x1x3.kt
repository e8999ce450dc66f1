/*
 * Renders a primary banner with an icon that is named by the theme key icons.link rather than
 * passed as an image. It shows the iconKey parameter on its own.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Banner
import fleet.compose.theme.components.BannerStyle

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

val BannersBannersExamplesClosure1x3x1x3: @Composable ElnoviaContext.() -> Unit = {
    Banner(
        message = "File has been changed on disk",
        style = BannerStyle.PRIMARY,
        iconKey = ThemeKey("icons.link")
    )
}
