/*
 * Adds one gallery example that stacks, top to bottom in a column, an instruction text, a
 * reference link, the vsyncTester content and the inputLagDetector content, with a 4 dp spacer
 * between each pair.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import fleet.compose.theme.text.ElnoviaParagraphStyle
import elnovia.ui.text.WebLink

/**
 * As a function object of type (Gallery) -> Unit, it can be passed or called wherever a
 * gallery-populating function is expected.
 */
internal object VSyncTesterVsyncTesterExamplesClosure : (Gallery) -> Unit {
    override fun invoke(gallery: Gallery) {
        gallery.example("Vsync Tester") {
            Column {
                UiText(
                    "Click to toggle animation. When v-sync works smooth, text should looks grey.",
                    paragraphStyle = ElnoviaParagraphStyle.multiline
                )
                Spacer(Modifier.height(4.dp))
                WebLink("https://www.vsynctester.com/manual.html")
                Spacer(Modifier.height(4.dp))
                vsyncTester()
                Spacer(Modifier.height(4.dp))
                inputLagDetector()
            }
        }
    }
}
