/*
 * Reports the entity types this module contributes; the list holds exactly one,
 * OpenSmartModeShown.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object OpenSmartModeDialogEntityTypeProvider : EntityTypeProvider {
  public override fun getEntityTypes(): List<EntityType<*>>
    = listOf(OpenSmartModeShown)
}
