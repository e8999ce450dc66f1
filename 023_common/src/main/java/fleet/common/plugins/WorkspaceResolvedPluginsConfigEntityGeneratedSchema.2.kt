package fleet.common.plugins

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

// THIS CODE IS GENERATED. EDIT IT AT YOUR OWN PERIL.
class WorkspaceResolvedPluginsConfigEntityGeneratedSchema(
      val uidAttr: Long,
      val resolvedPluginsConfigAttr: Long
) : EntityFactory {
      /**
       * Hands this schema to the entity so its accessors use these attribute ids.
       */
      override fun create(eid: Int, initialized: Boolean): Entity =
          WorkspaceResolvedPluginsConfigEntityGeneratedImpl(eid, initialized, this)
}
