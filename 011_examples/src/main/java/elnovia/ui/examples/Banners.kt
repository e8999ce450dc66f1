/*
 * Builds the Banners gallery and a layout helper that shows one labelled banner variation per row,
 * with fixed spacing so that stacked variations line up.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.components.gallery.gallery
import elnovia.ElnoviaContext

/**
 * Pairs the gallery name with the source text looked up for Banners.kt, and passes the closure
 * object as the last argument.
 */
fun bannersExamples(): Gallery = gallery(name = "Banners", sourceCode = ElnoviaExamples.sourceCodeForFile("Banners.kt"), BannersBannersExamplesClosure)

@Composable
fun ElnoviaContext.BannerVariation(
    title: String,
    banner: @Composable ElnoviaContext.() -> Unit,
) {
    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The fixed 76dp label width makes every banner start at the same horizontal offset,
            // whatever the title length, when several variations are stacked.
            UiText(
                text = title,
                modifier = Modifier.width(76.dp),
            )
            Spacer(modifier = Modifier.width(24.dp))
            banner()
        }
        Spacer(modifier = Modifier.height(20.dp))
    }
}
