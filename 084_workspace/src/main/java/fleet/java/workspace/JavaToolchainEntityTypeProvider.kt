/*
 * Makes the jenv document entity type known to the database through an entity type provider.
 */
package fleet.java.workspace

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object JavaToolchainEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> {
    return listOf(JenvDocumentEntity)
  }
}
