package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import fleet.compose.theme.components.Banner
import fleet.compose.theme.components.BannerStyle
import fleet.compose.theme.components.Button
import fleet.compose.theme.components.PrimaryButton
import fleet.compose.theme.components.gallery.Gallery
import elnovia.model.ThemeKey

/**
 * Registers the banner examples: every style with its buttons, every style with a shadow and
 * close button, then one PRIMARY banner per optional part, each under its title.
 */
internal object BannersBannersExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Styles", content = BannersBannersExamplesClosure1x1)
    gallery.example("Styles with shadow", content = BannersBannersExamplesClosure1x2)
    gallery.example("Variations") {
      Column {
        BannerVariation("Simple", BannersBannersExamplesClosure1x3x1x1)
        BannerVariation("Closable", BannersBannersExamplesClosure1x3x1x2)
        BannerVariation("Icon", BannersBannersExamplesClosure1x3x1x3)
        BannerVariation("Actions", BannersBannersExamplesClosure1x3x1x4)
        // Everything at once: icon, both actions and the close button.
        BannerVariation("All") {
          Banner(
            message = "File has been changed on disk",
            style = BannerStyle.PRIMARY,
            iconKey = ThemeKey("icons.link"),
            hasCloseButton = true,
            extraActions = {
              Button(text = "Cancel", onClick = BannersBannersExamplesClosure1x3x1x5x1x1)
              PrimaryButton(text = "Reload", onClick = BannersBannersExamplesClosure1x3x1x5x1x2)
            },
          )
        }
      }
    }
  }
}
