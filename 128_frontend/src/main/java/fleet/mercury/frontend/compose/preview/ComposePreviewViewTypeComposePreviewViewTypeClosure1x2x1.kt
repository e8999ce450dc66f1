/*
 * Builds the view for one preview entity. The header takes its title and icon from the entity's
 * target, navigation writes each new location into the entity, and the current location is read
 * back from it. The renderer shows the V2 view for the entity's session when the Android V2 engine
 * applies and the default view otherwise. It also closes the tab once previews are disabled.
 */
package fleet.mercury.frontend.compose.preview

import fleet.common.settings.querySettingsKey
import fleet.compose.theme.LaunchedBackgroundEffect
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.kernel.change
import fleet.kernel.withEntities
import fleet.mercury.common.compose.preview.disablePreviews
import fleet.mercury.frontend.compose.ComposePreviewView
import kotlinx.coroutines.CoroutineScope

internal class ComposePreviewViewTypeComposePreviewViewTypeClosure1x2x1(private val entity: ComposePreviewViewEntity) :
    (ViewBuilder<ComposePreviewNavLocation>, ViewHandle<ComposePreviewNavLocation>) -> Renderer {
    override fun invoke(view: ViewBuilder<ComposePreviewNavLocation>, handle: ViewHandle<ComposePreviewNavLocation>): Renderer = with(view) {
        header {
            displayName = entity.targetInfo.displayName()
            icon = entity.targetInfo.iconKey()
        }

        navigationSupport { newLocation ->
            object : Navigation {
                override suspend fun CoroutineScope.navigate() {
                    withEntities(entity) {
                        newLocation.writeToEntity(entity)
                    }
                }
            }
        }

        currentLocation { entity.toLocation() }

        // Without engine V2 the view persists no location (null). With V2, the builder's default
        // persistence stays in place.
        if (!entity.useEngineV2()) {
            persistentLocation { null }
        }

        closingPolicy {
            allowClosingByShortcut = true
            allowClosingByButton = true
        }

        Renderer {
            // Close the view once previews get disabled in settings.
            LaunchedBackgroundEffect(querySettingsKey(disablePreviews)) {
                if (querySettingsKey(disablePreviews)) {
                    // Closing is wrapped in change and goes through this view's own handle.
                    change { with(handle) { close() } }
                }
            }
            if (entity.useEngineV2()) {
                ComposePreviewViewV2(entity.session)
            }
            else {
                ComposePreviewView()
            }
        }
    }
}
