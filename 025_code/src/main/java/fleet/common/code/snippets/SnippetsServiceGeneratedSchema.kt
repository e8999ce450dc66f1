/*
 * Holds the four attribute ids found at registration. As the entity factory, it creates
 * SnippetsServiceGeneratedImpl instances that read and write through those ids.
 */
package fleet.common.code.snippets

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SnippetsServiceGeneratedSchema(
  val uidAttr: Long,
  val apiAttr: Long,
  val providerAttr: Long,
  val sourceOfTruthAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = fleet.common.code.snippets.SnippetsServiceGeneratedImpl(eid,
      initialized, this)
}
