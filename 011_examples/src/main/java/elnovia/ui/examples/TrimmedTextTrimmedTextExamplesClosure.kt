/*
 * Supplies trimmed-text examples to a Gallery: invoke calls gallery.example once per title, in a
 * fixed order. Eight content lambdas hand their receiver to a separate function, and the last
 * builds its layout inline.
 */
package elnovia.ui.examples

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import fleet.compose.theme.components.gallery.Gallery
import elnovia.ui.withModifier

/**
 * Being a (Gallery) -> Unit, the object can be passed wherever such a function is expected; it
 * holds no state, so each call repeats the same example calls.
 */
internal object TrimmedTextTrimmedTextExamplesClosure : (Gallery) -> Unit {
    override fun invoke(gallery: Gallery) {
        // Inside with, example resolves against the given gallery, so no call needs qualifying.
        with(gallery) {
            example("TextWithVisiblieRegion") {
                // The lambda's this is passed unchanged to the helper, as in the next seven
                // examples.
                TrimmedTextTrimmedTextExamplesClosure1x1(this)
            }

            example("TextWithVisiblieRegion At The End") {
                TrimmedTextTrimmedTextExamplesClosure1x2(this)
            }

            example("TextWithVisiblieRegion BaseLine") {
                TrimmedTextTrimmedTextExamplesClosure1x3(this)
            }

            example("TextWithVisiblieRegion Very Long Text") {
                TrimmedTextTrimmedTextExamplesClosure1x4(this)
            }

            example("Ellipsis At The Start") {
                TrimmedTextTrimmedTextExamplesClosure1x5(this)
            }

            example("Trimmed Text With Middle Ellipsis") {
                TrimmedTextTrimmedTextExamplesClosure1x6(this)
            }

            example("Trimmed Text With Start Ellipsis") {
                TrimmedTextTrimmedTextExamplesClosure1x7(this)
            }

            example("Short Trimmed Text") {
                TrimmedTextTrimmedTextExamplesClosure1x8(this)
            }

            example("Trimmed Text") {
                // TopStart pins the content to the box's top-left corner; the 120 dp width is set
                // here and handed to withModifier with the content value.
                Box(contentAlignment = Alignment.TopStart) {
                    withModifier(Modifier.width(120.dp), TrimmedTextTrimmedTextExamplesClosure1x9x1x1)
                }
            }
        }
    }
}
