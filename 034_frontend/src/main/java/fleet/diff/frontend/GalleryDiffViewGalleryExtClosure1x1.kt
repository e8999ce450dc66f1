/*
 * A no-argument function object that always returns null.
 */
package fleet.diff.frontend

internal object GalleryDiffViewGalleryExtClosure1x1 : () -> String? {
  override fun invoke(): String? = null
}
