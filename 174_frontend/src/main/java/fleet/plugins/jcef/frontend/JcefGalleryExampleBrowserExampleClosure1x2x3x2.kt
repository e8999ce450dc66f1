/*
 * Maps any previous page load state to Loaded and ignores its input.
 */
package fleet.plugins.jcef.frontend

internal object JcefGalleryExampleBrowserExampleClosure1x2x3x2 : (PageLoadState) -> PageLoadState {
  override fun invoke(prevState: PageLoadState) = PageLoadState.Loaded
}
