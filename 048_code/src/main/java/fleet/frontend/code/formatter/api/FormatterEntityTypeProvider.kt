/*
 * Registers the two formatting settings sync entity types, disable and force enable, with
 * rhizomedb through EntityTypeProvider.
 */
package fleet.frontend.code.formatter.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object FormatterEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(
      DisableFormattingSettingsSyncEntity,
      ForceEnableFormattingSettingsSyncEntity
    )
  }
}
