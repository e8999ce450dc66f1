/*
 * Exposes the two run-task provider entity types, for context actions and UI elements, to the
 * database.
 */
package fleet.frontend.run.api

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider
import org.jetbrains.annotations.ApiStatus.Internal

@Internal
object GotoRunEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(
      RunTaskContextActionsProviderEntity,
      RunTaskUiElementsProviderEntity
    )
}
