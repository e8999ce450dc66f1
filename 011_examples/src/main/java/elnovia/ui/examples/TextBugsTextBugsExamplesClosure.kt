package elnovia.ui.examples

import fleet.compose.theme.components.gallery.Gallery

/**
 * Registers the text rendering cases kept for known bugs: font weights, the optical-size axis and
 * annotated strings whose span sizes differ from the outer text size.
 */
internal object TextBugsTextBugsExamplesClosure : (Gallery) -> Unit {
  override fun invoke(gallery: Gallery) {
    gallery.example("Font weights", content = TextBugsTextBugsExamplesClosure1x1)
    gallery.example("Optical size", content = TextBugsTextBugsExamplesClosure1x2)
    gallery.example("Annotated string sizes", content = TextBugsTextBugsExamplesClosure1x3)
  }
}
