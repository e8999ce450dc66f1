/*
 * Renders the same primary banner as the bare example, but passes hasCloseButton = true. That is
 * the only difference, and it shows the close-button variant.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Banner
import fleet.compose.theme.components.BannerStyle

import elnovia.ElnoviaContext

val BannersBannersExamplesClosure1x3x1x2: @Composable ElnoviaContext.() -> Unit = {
    Banner(
        message = "File has been changed on disk",
        style = BannerStyle.PRIMARY,
        hasCloseButton = true
    )
}
