/*
 * A function object that always returns null, giving its caller no string.
 */
package fleet.frontend.ui.layout.window

internal object WindowHeaderMainToolbarGalleryExtClosure1x1 : () -> String? {
  override operator fun invoke(): String? = null
}
