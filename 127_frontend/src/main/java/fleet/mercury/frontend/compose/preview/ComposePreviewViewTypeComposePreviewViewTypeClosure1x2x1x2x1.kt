/*
 * Navigation step that, when run, calls withEntities with the view entity and a follow-up object
 * built from the new location and that same entity.
 */
package fleet.mercury.frontend.compose.preview

import fleet.frontend.navigation.Navigation
import fleet.kernel.withEntities
import kotlinx.coroutines.CoroutineScope

internal class ComposePreviewViewTypeComposePreviewViewTypeClosure1x2x1x2x1(private val entity: ComposePreviewViewEntity, private val newLocation: ComposePreviewNavLocation) : Navigation {
  override suspend fun CoroutineScope.navigate() {
    withEntities(entity, ComposePreviewViewTypeComposePreviewViewTypeClosure1x2x1x2x1x1(newLocation, entity))
  }
}
