/*
 * Supplies rhizomedb with the single entity type AttacheToDialogDataEntity through the
 * EntityTypeProvider interface.
 */
package fleet.language.java

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

object AttachToJvmProcessGotoProviderEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(AttacheToDialogDataEntity)
}
