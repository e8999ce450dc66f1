/*
 * Renders a primary banner with a link icon and two buttons supplied through the extraActions
 * slot: a plain Cancel and a primary Reload. Both click handlers are empty lambdas, so clicking
 * either one changes nothing.
 */
package elnovia.ui.examples

import androidx.compose.runtime.Composable
import fleet.compose.theme.components.Banner
import fleet.compose.theme.components.BannerStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton

import elnovia.ElnoviaContext
import elnovia.model.ThemeKey

val BannersBannersExamplesClosure1x3x1x4: @Composable ElnoviaContext.() -> Unit = {
    Banner(
        message = "File has been changed on disk",
        style = BannerStyle.PRIMARY,
        iconKey = ThemeKey("icons.link"),
        extraActions = {
            Button(text = "Cancel", onClick = { })
            PrimaryButton(text = "Reload", onClick = { })
        }
    )
}
