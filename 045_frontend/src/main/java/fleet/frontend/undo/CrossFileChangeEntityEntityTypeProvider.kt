/*
 * Supplies the list of entity types for the database to register, which here holds only
 * CrossFileChangeEntity.
 */
package fleet.frontend.undo

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

@Suppress("RemoveRedundantQualifierName")
public object CrossFileChangeEntityEntityTypeProvider : EntityTypeProvider {
  public override fun getEntityTypes(): List<EntityType<*>> =
      listOf(CrossFileChangeEntity)
}
