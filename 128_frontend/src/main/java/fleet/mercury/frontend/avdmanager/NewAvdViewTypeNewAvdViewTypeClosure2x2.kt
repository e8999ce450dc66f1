/*
 * Builds the view for a new-AVD location. It first resolves the location's address to an
 * Android-configured project root. With no match it shows a fallback message. Otherwise it creates
 * a fresh entity in a change transaction and renders the form against that entity, showing a
 * loading screen while the avd manager service is missing.
 */
package fleet.mercury.frontend.avdmanager

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import fleet.common.fs.findProjectRoots
import fleet.common.services.singleService
import fleet.compose.theme.components.UiText
import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change
import fleet.mercury.common.ANDROID_CONFIGURATOR_ID
import fleet.mercury.frontend.avdmanager.ui.LoadingScreen
import fleet.mercury.frontend.avdmanager.ui.newavd.NewAvdView
import fleet.mercury.protocol.MercuryAvdManagerApi
import kotlinx.coroutines.CoroutineScope

internal class NewAvdViewTypeNewAvdViewTypeClosure2x2(
  private val viewTypeBuilder: ViewTypeBuilder<NewAvdLocation>,
) : suspend (CoroutineScope, NewAvdLocation) -> View<NewAvdLocation> {
  override suspend fun invoke(coroutineScope: CoroutineScope, location: NewAvdLocation): View<NewAvdLocation> {
    // Yields a root only when exactly one Android-configured project root matches; a null address,
    // zero matches or several matches all give null.
    val sharedProjectRootEntity = location.projectRootFileAddress
      ?.let { findProjectRoots(it, ANDROID_CONFIGURATOR_ID).singleOrNull() }
    if (sharedProjectRootEntity == null) {
      // No Android project root matches the location
      return viewTypeBuilder.View {
        Renderer {
          Box(Modifier.fillMaxSize(), Alignment.Center) {
            UiText("Whoops, how did you even get here?")
          }
        }
      }
    }
    else {
      // Every invocation creates a new entity, so opening the view twice gives two independent
      // drafts.
      val newAvdEntity = change {
        createNewAvdEntity(sharedProjectRootEntity)
      }
      return viewTypeBuilder.View(newAvdEntity) {
        closingPolicy {
          allowClosingByShortcut = true
          allowClosingByButton = true
          // Automatic closing is refused, so only the shortcut or the close button ends the view.
          canBeAutomaticallyClosed {
            false
          }
        }
        currentLocation {
          newAvdEntity.toLocation()
        }
        Renderer {
          val service = singleService(MercuryAvdManagerApi, newAvdEntity.sharedProjectRootEntity)
          // With no service found for this entity's project root, the loading screen is shown
          // instead of the form.
          if (service == null) {
            LoadingScreen(Modifier.fillMaxSize())
          } else {
            NewAvdView(
              newAvdEntity,
              service.api as MercuryAvdManagerApi,
              Modifier.fillMaxSize()
            )
          }
        }
      }
    }
  }
}
