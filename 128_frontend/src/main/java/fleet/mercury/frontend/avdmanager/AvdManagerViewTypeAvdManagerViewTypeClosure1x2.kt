/*
 * Resolves the location's address to an Android project root, then gets or creates the tab entity
 * inside a database change. It renders the device manager once an API service exists for that
 * entity's root. Without a root, it renders only a fixed message and never touches the entity.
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
import fleet.mercury.frontend.avdmanager.ui.AvdManagerView
import fleet.mercury.frontend.avdmanager.ui.LoadingScreen
import fleet.mercury.protocol.MercuryAvdManagerApi
import kotlinx.coroutines.CoroutineScope

// Builds the device manager view for Android project roots and a placeholder view otherwise.
internal class AvdManagerViewTypeAvdManagerViewTypeClosure1x2(
  private val viewTypeBuilder: ViewTypeBuilder<AvdManagerLocation>,
) : suspend (CoroutineScope, AvdManagerLocation) -> View<AvdManagerLocation> {

  override suspend fun invoke(scope: CoroutineScope, location: AvdManagerLocation): View<AvdManagerLocation> {
    // A null address, no matching root or several matching roots all count as no root.
    val projectRoot = location.projectRootFileAddress?.let {
      findProjectRoots(it, ANDROID_CONFIGURATOR_ID).singleOrNull()
    }
    if (projectRoot == null) {
      return viewTypeBuilder.View {
        Renderer {
          Box(Modifier.fillMaxSize(), Alignment.Center) {
            UiText("Device Manager is not available for non-Android projects.")
          }
        }
      }
    }

    // This runs inside change because the entity may have to be created, and later invocations
    // reuse the existing entity.
    val avdManagerTabEntity = change { getOrCreateAvdManagerTabEntity(projectRoot) }

    return viewTypeBuilder.View(avdManagerTabEntity) {
      closingPolicy {
        allowClosingByShortcut = true
        allowClosingByButton = true
        // The user can close the tab by shortcut or button, but it is never closed automatically.
        canBeAutomaticallyClosed { false }
      }

      // The reported location is derived from the tab entity, not from the location passed in.
      currentLocation { avdManagerTabEntity.toLocation() }
      Renderer {
        val service = singleService(
          MercuryAvdManagerApi,
          avdManagerTabEntity.sharedProjectRootEntity,
        )?.api

        // While no service is found for the entity's project root, a loading screen is shown
        // instead of the manager.
        if (service == null) {
          LoadingScreen(Modifier.fillMaxSize())
        }
        else {
          AvdManagerView(avdManagerTabEntity, service)
        }
      }
    }
  }
}
