/*
 * Holds the four attribute ids and, as the entity factory, builds entity instances that read and
 * write through them.
 */
package fleet.common.code.navigation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class TypeHierarchyServiceGeneratedSchema(
  public val uidAttr: Long,
  public val apiAttr: Long,
  public val providerAttr: Long,
  public val sourceOfTruthAttr: Long
) : EntityFactory {
  public override fun create(eid: Int, initialized: Boolean): Entity = TypeHierarchyServiceGeneratedImpl(eid, initialized, this)
}
