/*
 * Writes a settings value, possibly null, into an entity's transient state flow.
 */
package fleet.ai.frontend.auth.enterprise

import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.getRequired
import fleet.kernel.change
import kotlinx.coroutines.flow.MutableStateFlow

internal suspend fun publishSettings(entity: TbeSettingsProviderEntity, settings: TbeSettings?) {
  logger.debug("TBE settings: $settings")

  change {
    // Skipped once the entity is gone; the stored StateFlow is cast to mutable so its value can be
    // set.
    if (entity.exists()) (entity.getRequired(TbeSettingsProviderEntity.Settings) as MutableStateFlow<TbeSettings?>).value = settings
  }
}
