package fleet.mercury.frontend.compose.preview

import kotlinx.coroutines.CoroutineScope

/**
 * Writes newLocation into entity, so the entity's current location follows the navigation.
 */
internal class ComposePreviewViewTypeComposePreviewViewTypeClosure1x2x1x2x1x1(
  private val newLocation: ComposePreviewNavLocation,
  private val entity: ComposePreviewViewEntity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    newLocation.writeToEntity(entity)
  }
}
