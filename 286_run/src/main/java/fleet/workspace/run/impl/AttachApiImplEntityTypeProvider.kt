/*
 * Reports OutputAttacherEntity as the single entity type this provider contributes.
 */
package fleet.workspace.run.impl

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

public object AttachApiImplEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(OutputAttacherEntity)
}
