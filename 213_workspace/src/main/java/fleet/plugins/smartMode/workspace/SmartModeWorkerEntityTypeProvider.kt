/*
 * Lists the two entity types this module defines, controllers and stop interceptors, through
 * rhizomedb's EntityTypeProvider.
 */
package fleet.plugins.smartMode.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SmartModeWorkerEntityTypeProvider : EntityTypeProvider {

  override fun getEntityTypes(): List<EntityType<*>>
    =

    listOf(BackendControllerEntity, StopBackendInterceptorEntity)

}
