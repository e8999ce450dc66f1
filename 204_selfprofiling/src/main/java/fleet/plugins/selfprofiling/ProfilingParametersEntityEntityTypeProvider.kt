/*
 * Lists both entity types of this plugin, the options record and then the dialog entity, for type
 * registration.
 */
package fleet.plugins.selfprofiling

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object ProfilingParametersEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(ProfilingParametersDialogOptions, ProfilingParametersEntity)
}
