/*
 * Maps any previous page load state to Error and ignores its input.
 */
package fleet.plugins.jcef.frontend

internal object JcefGalleryExampleBrowserExampleClosure1x2x3x3 : (PageLoadState) -> PageLoadState {
  override fun invoke(prevState: PageLoadState) = PageLoadState.Error
}
