package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery

/**
 * Registers the reactivity examples: a counter shared by a column of readers, and sum cells fed by
 * input cells with counts of how often each sum is recomputed.
 */
internal object ReactivityReactivityExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Counter", content = ReactivityReactivityExamplesClosure1x1)
    gallery.example("Sum Cells", content = ReactivityReactivityExamplesClosure1x2)
  }
}
