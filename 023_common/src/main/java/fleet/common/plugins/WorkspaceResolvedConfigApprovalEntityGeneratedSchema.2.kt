package fleet.common.plugins

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

// THIS CODE IS GENERATED. EDIT IT AT YOUR OWN PERIL.
class WorkspaceResolvedConfigApprovalEntityGeneratedSchema(
      val uidAttr: Long,
      val approvedTargetAttr: Long,
      val confirmedConfigAttr: Long
) : EntityFactory {
      /**
       * Each entity built here shares this schema instance, so all of them resolve the same
       * attribute ids.
       */
      override fun create(eid: Int, initialized: Boolean): Entity =
          WorkspaceResolvedConfigApprovalEntityGeneratedImpl(eid, initialized, this)
}
