/*
 * Registers a "gallery" view type whose state is Unit, so it opens with no argument. It is
 * reachable from internal jump and new actions. Opening it creates a tab entity and renders the
 * built-in examples plus any registered UI galleries.
 */
package fleet.plugins.devkit.frontend

import fleet.compose.theme.components.gallery.GalleryView
import fleet.frontend.actions.internal
import fleet.frontend.navigation.viewType
import fleet.frontend.ui.internal.registeredUiGalleries
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import kotlinx.serialization.builtins.serializer
import elnovia.ui.examples.ElnoviaExamples

fun ContributionScope.dbGalleryExt() {
  viewType(ViewTypeId("gallery"), Unit.serializer()) {
    displayName = "Gallery"
    defaultLocation {
      internal()
      defineJumpAction()
      defineNewAction()
      DefaultLocation { }
    }
    Open {
      // Each open makes a new entity, so every opened gallery gets its own tab.
      val tab = change { new(GalleryTabEntity) }
      View(tab) {
        closingPolicy {
          // The gallery tab is never closed automatically.
          canBeAutomaticallyClosed { false }
        }
        Renderer {
          GalleryView(ElnoviaExamples.elnoviaExamples() + registeredUiGalleries())
        }
      }
    }
  }
}
