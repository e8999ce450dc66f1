/*
 * Fills a gallery with titled button examples. The object is itself a function that takes a
 * Gallery, and each invoke call passes gallery.example a title and its content in a fixed order.
 * Most content comes from separately defined objects. The Ghost Button entry builds its layout
 * inline. The one icon key feeds the three delegated ghost rows, the inline Tiny row and the Ghost
 * Toggle Button content, so changing it changes all of them.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.TinyGhostButton
import fleet.compose.theme.components.UiText
import fleet.compose.theme.components.gallery.Gallery
import elnovia.model.ThemeKey

/**
 * Because it implements the function type, this stateless object can be passed wherever a
 * (Gallery) -> Unit is expected.
 */
internal object ButtonsButtonExamplesClosure : (Gallery) -> Unit {
    override fun invoke(gallery: Gallery) {
        gallery.example("Primary", content = ButtonsButtonExamplesClosure1x1)
        gallery.example("Secondary", content = ButtonsButtonExamplesClosure1x2)
        gallery.example("Dangerous", content = ButtonsButtonExamplesClosure1x3)
        gallery.example("Positive", content = ButtonsButtonExamplesClosure1x4)
        gallery.example("Warning", content = ButtonsButtonExamplesClosure1x5)
        gallery.example("Toggle Button", content = ButtonsButtonExamplesClosure1x6)
        gallery.example("Split Button", content = ButtonsButtonExamplesClosure1x7)
        gallery.example("Menu Button", content = ButtonsButtonExamplesClosure1x8)
        // One icon key shared by both ghost button examples
        val icon = ThemeKey<String>("icons.settings")
        // Stacks four rows 6 dp apart. The first three rows get their content from objects built
        // with the shared icon, and the fourth is written out here.
        gallery.example("Ghost Button") {
            Column (
                verticalArrangement = Arrangement.Absolute.spacedBy(6.dp)    ) {
                Row (
                    horizontalArrangement = Arrangement.Absolute.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    content = ButtonsButtonExamplesClosure1x9x1x1(icon)    )
                Row (
                    horizontalArrangement = Arrangement.Absolute.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    content = ButtonsButtonExamplesClosure1x9x1x2(icon)    )
                Row (
                    horizontalArrangement = Arrangement.Absolute.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically,
                    content = ButtonsButtonExamplesClosure1x9x1x3(icon)    )
                Row (
                    horizontalArrangement = Arrangement.Absolute.spacedBy(4.dp),
                    verticalAlignment = Alignment.CenterVertically    ) {
                    // The label is held at 54 dp so the buttons after it start at that fixed
                    // offset. The two 16 dp spacers split the six buttons into three
                    // enabled-then-disabled pairs: icon only, icon with label, and label only.
                    UiText(
                        "Tiny",
                        modifier = Modifier.width(54.dp)
                    )
                    TinyGhostButton(icon, onClick = ButtonsButtonExamplesClosure1x9x1x4x1)
                    TinyGhostButton(icon, enabled = false, onClick = ButtonsButtonExamplesClosure1x9x1x4x2)
                    Spacer(Modifier.width(16.dp))
                    TinyGhostButton(icon, label = "Label", onClick = ButtonsButtonExamplesClosure1x9x1x4x3)
                    TinyGhostButton(icon, label = "Label", enabled = false, onClick = ButtonsButtonExamplesClosure1x9x1x4x4)
                    Spacer(Modifier.width(16.dp))
                    // This pair passes no icon, so TinyGhostButton is used here with a label
                    // alone.
                    TinyGhostButton(label = "Label", onClick = ButtonsButtonExamplesClosure1x9x1x4x5)
                    TinyGhostButton(label = "Label", enabled = false, onClick = ButtonsButtonExamplesClosure1x9x1x4x6)
                }
            }
        }
        // Receives the same icon key as the ghost rows above.
        gallery.example("Ghost Toggle Button", content = ButtonsButtonExamplesClosure1x10(icon))
    }
}
