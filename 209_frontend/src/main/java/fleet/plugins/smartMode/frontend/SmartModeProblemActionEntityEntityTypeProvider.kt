/*
 * Lists the smart mode problem action entity as the only type this provider returns.
 */
package fleet.plugins.smartMode.frontend

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object SmartModeProblemActionEntityEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>>
    = listOf(SmartModeProblemActionEntity)
}
