/*
 * Registers a stateless "gallery" view type with its default-location actions and opening closure,
 * and builds the "Dialogs" gallery section.
 */
package fleet.plugins.devkit.frontend

import fleet.compose.theme.components.gallery.gallery
import fleet.frontend.actions.`internal`
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.builtins.serializer

internal fun ContributionScope.dbGalleryExt() {
  // Unit.serializer() gives the view no state of its own to serialize.
  viewType(ViewTypeId("gallery"), Unit.serializer()) {
    displayName = "Gallery"
    defaultLocation {
      `internal`()
      defineJumpAction()
      defineNewAction()
      DefaultLocation {

      }
    }
    Open(GalleryDbGalleryExtClosure1x2(this))
  }
}

internal fun dialogsGallery() = gallery("Dialogs", { null }, content = GalleryDialogsGalleryClosure2)
