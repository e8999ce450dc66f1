package fleet.common.code.navigation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

// This file is generated. DO NOT EDIT!

class WorkspaceNavigationServiceEntityGeneratedSchema(val uidAttr: Long,
                                                      val apiAttr: Long,
                                                      val providerAttr: Long,
                                                      val sourceOfTruthAttr: Long): EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = WorkspaceNavigationServiceEntityGeneratedImpl(eid, initialized, this)

}
