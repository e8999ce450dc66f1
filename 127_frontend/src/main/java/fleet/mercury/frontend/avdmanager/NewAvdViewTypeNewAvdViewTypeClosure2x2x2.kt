/*
 * Builds the view for a new-AVD entity. It registers a closing policy, a current-location provider
 * built from the entity and a navigation handler with an empty body. It then returns a full-size
 * renderer that depends on the AVD manager service of the entity's project.
 */
package fleet.mercury.frontend.avdmanager

import androidx.compose.runtime.Composable

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Modifier

import fleet.common.services.singleService
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.mercury.common.NewAvdEntity
import fleet.mercury.frontend.avdmanager.ui.LoadingScreen
import fleet.mercury.frontend.avdmanager.ui.newavd.NewAvdView
import fleet.mercury.protocol.MercuryAvdManagerApi

internal class NewAvdViewTypeNewAvdViewTypeClosure2x2x2(private val entity: NewAvdEntity) : @Composable (ViewBuilder<NewAvdLocation>, ViewHandle<NewAvdLocation>) -> Renderer {
  @Composable override fun invoke(viewBuilder: ViewBuilder<NewAvdLocation>, handle: ViewHandle<NewAvdLocation>): Renderer {
    viewBuilder.closingPolicy(NewAvdViewTypeNewAvdViewTypeClosure2x2x2x1)
    viewBuilder.currentLocation(NewAvdViewTypeNewAvdViewTypeClosure2x2x2x2(entity))
    viewBuilder.navigationSupport {
      Navigation {
      }
    }

    return viewBuilder.Renderer {
      val service = singleService(MercuryAvdManagerApi, entity.sharedProjectRootEntity)

      // Only a null service shows the loading screen; otherwise service.api is handed to
      // NewAvdView without a separate null check.
      if (service == null) {
        LoadingScreen(Modifier.fillMaxSize())
      } else {
        NewAvdView(entity, service.api, Modifier.fillMaxSize())
      }
    }
  }
}
