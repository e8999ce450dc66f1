package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery

// Registers the segmented control example in the gallery.
internal object SegmentedControlSegmentedControlExamplesClosure : (Gallery) -> Unit {
  /**
   * Invoked with the gallery to populate; adds exactly one example each time it runs.
   */
  override fun invoke(gallery: Gallery) {
    // The title string is what the gallery shows for this example.
    gallery.example("Compose Segmented Control", content = SegmentedControlSegmentedControlExamplesClosure1x1)
  }
}
