/*
 * Builds the view for a Device Manager tab entity. It registers a closing policy, a
 * current-location provider made from the entity and a navigation handler with an empty body. It
 * then returns a renderer that picks its content from the project's AVD manager service.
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
import fleet.mercury.common.AvdManagerTabEntity
import fleet.mercury.frontend.avdmanager.ui.AvdManagerView
import fleet.mercury.frontend.avdmanager.ui.LoadingScreen
import fleet.mercury.protocol.MercuryAvdManagerApi

internal class AvdManagerViewTypeAvdManagerViewTypeClosure1x2x2(private val entity: AvdManagerTabEntity) : @Composable (ViewBuilder<AvdManagerLocation>, ViewHandle<AvdManagerLocation>) -> Renderer {
  @Composable override fun invoke(viewBuilder: ViewBuilder<AvdManagerLocation>, handle: ViewHandle<AvdManagerLocation>): Renderer {
    viewBuilder.closingPolicy(AvdManagerViewTypeAvdManagerViewTypeClosure1x2x2x1)
    viewBuilder.currentLocation(AvdManagerViewTypeAvdManagerViewTypeClosure1x2x2x2(entity))
    viewBuilder.navigationSupport {
      Navigation {
      }
    }

    return viewBuilder.Renderer {
      // The service is looked up for the entity's shared project root each time the renderer
      // composes.
      val service = singleService(MercuryAvdManagerApi, entity.sharedProjectRootEntity)
      val api = service?.api
      // A missing service and a service without an api both show the loading screen; only a
      // non-null api reaches AvdManagerView.
      if (api == null) {
        LoadingScreen(Modifier.fillMaxSize())
      } else {
        AvdManagerView(entity, api)
      }
    }
  }
}
