package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery

/**
 * Registers the split view examples: visibility toggles over a part of fixed width and over an animated preserved
 * part, a ratio split in a resizable box, a ratio split with least shares and snapping, and the part preserving
 * policies in both directions.
 */
internal object SplitSplitExamplesClosure : (Gallery) -> Unit {
    override fun invoke(gallery: Gallery) {
        gallery.example("Part Visibility", content = SplitSplitExamplesClosure1x1)
        gallery.example("Animated Part Visibility", content = SplitSplitExamplesClosure1x2)
        gallery.example("Ratio Split in a Resizable Box", content = SplitSplitExamplesClosure1x3)
        gallery.example("Ratio Split with Least Sizes and Snapping", content = SplitSplitExamplesClosure1x4)
        gallery.example("Part Preserving Splits", content = SplitSplitExamplesClosure1x5)
    }
}
