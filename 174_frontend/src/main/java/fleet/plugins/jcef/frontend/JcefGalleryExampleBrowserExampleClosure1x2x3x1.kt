/*
 * Maps any previous page load state to Loading and ignores its input.
 */
package fleet.plugins.jcef.frontend

internal object JcefGalleryExampleBrowserExampleClosure1x2x3x1 : (PageLoadState) -> PageLoadState {
  override fun invoke(prevState: PageLoadState) = PageLoadState.Loading
}
