package fleet.plugins.devkit.frontend

/** The gallery tab is never closed automatically, only by the user. */
internal object GalleryDbGalleryExtClosure1x2x1x1x1 : () -> Boolean {
  override fun invoke(): Boolean = false
}
