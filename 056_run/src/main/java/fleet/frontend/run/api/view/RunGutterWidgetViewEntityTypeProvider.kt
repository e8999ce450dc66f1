/*
 * Registers the run task gutter actions provider entity type with rhizomedb by returning it as the
 * only list entry.
 */
package fleet.frontend.run.api.view

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object RunGutterWidgetViewEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    {
      return listOf(
        RunTaskGutterActionsProviderEntity,
      )
    }
}
