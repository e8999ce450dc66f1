/*
 * Hands rhizomedb's EntityTypeProvider a one-element list holding ParameterInfoEntity, built fresh
 * on every getEntityTypes call.
 */
package fleet.frontend.code.parameter

import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.impl.EntityTypeProvider

internal object ShowParameterInfoEntityTypeProvider : EntityTypeProvider {
  override fun getEntityTypes(): List<EntityType<*>> = listOf(
    ParameterInfoEntity
  )
}
