/*
 * Entity factory holding the resolved attribute id; create passes this schema to each new instance
 * so its accessors use that id.
 */
package fleet.go.workspace

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class GoProjectRootConfiguratorGeneratedSchema internal constructor(
  val sharedConfigurationAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
      GoProjectRootConfiguratorGeneratedImpl(eid = eid, initialized = initialized, entitySchema = this)
}
