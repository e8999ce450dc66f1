/*
 * Acts as a function value from Gallery to Unit; calling it adds eight titled animation examples,
 * each with content built by Runtime.closure from an empty array and one numbered closure object.
 */
package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery
import elnovia.impl.Runtime

// Registers every animation example in the gallery.
internal object AnimationsAnimationExamplesClosure : (Gallery) -> Unit {
    /**
     * Returns nothing, so the effect of a call is only whatever the example calls do to the given
     * gallery.
     */
    override fun invoke(gallery: Gallery) {
        with (gallery) {
            // Each call pairs a title with a closure made from an empty array, and the calls run
            // top to bottom in this order.
            example(title = "Crossfade Animation", content = Runtime.closure(arrayOf<Any?>(), AnimationsAnimationExamplesClosure1x1))
            example(title = "Crossscale Animation", content = Runtime.closure(arrayOf<Any?>(), AnimationsAnimationExamplesClosure1x2))
            example(title = "Animate Visibility. Default Transitions", content = Runtime.closure(arrayOf<Any?>(), AnimationsAnimationExamplesClosure1x3))
            example(title = "Animate Visibility. Fade In - Fade Out", content = Runtime.closure(arrayOf<Any?>(), AnimationsAnimationExamplesClosure1x4))
            example(title = "Explore Animation Easing", content = Runtime.closure(arrayOf<Any?>(), AnimationsAnimationExamplesClosure1x5))
            example(title = "Explore Easing Curves", content = Runtime.closure(arrayOf<Any?>(), AnimationsAnimationExamplesClosure1x6))
            example(title = "Basic Animation As State", content = Runtime.closure(arrayOf<Any?>(), AnimationsAnimationExamplesClosure1x7))
            example(title = "Complex Animation", content = Runtime.closure(arrayOf<Any?>(), AnimationsAnimationExamplesClosure1x8))
        }
    }
}
