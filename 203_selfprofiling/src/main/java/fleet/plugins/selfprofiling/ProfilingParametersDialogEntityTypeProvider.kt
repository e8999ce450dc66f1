/*
 * Gives rhizomedb one entity type, the ProfilingParametersDialogOptions companion, as a
 * one-element list from getEntityTypes.
 */
package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ProfilingParametersDialogEntityTypeProvider: EntityTypeProvider {

  override fun getEntityTypes(): List<EntityType<*>> = listOf<EntityType<*>>(
    ProfilingParametersDialogOptions.Companion
  )

}
