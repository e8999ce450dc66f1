/*
 * Creates and returns a new GalleryTabEntity inside the caller's database change scope.
 */
package fleet.plugins.devkit.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal object GalleryDbGalleryExtTabClosure1x2x1 : (ChangeScope) -> GalleryTabEntity {
  override fun invoke(change: ChangeScope): GalleryTabEntity {
    return with(change) { GalleryTabEntity.new() }
  }
}
