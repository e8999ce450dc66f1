/*
 * Keeps the four attribute ids resolved at registration and creates each entity instance, passing
 * itself along with the entity id and initialized flag.
 */
package fleet.java.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class JvmProjectModelServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val providerAttr: Long,
  val sourceOfTruthAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity {
    return JvmProjectModelServiceGeneratedImpl(eid, initialized, this)
  }
}
