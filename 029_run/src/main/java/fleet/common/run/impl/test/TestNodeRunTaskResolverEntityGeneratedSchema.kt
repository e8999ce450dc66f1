/*
 * Holds the three attribute ids for TestNodeRunTaskResolverEntity and creates its entity objects
 * by id, passing itself to each one.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class TestNodeRunTaskResolverEntityGeneratedSchema(
  val requiresSmartModeAttr: Long,
  val resolverAttr: Long,
  val taskTypeAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = TestNodeRunTaskResolverEntityGeneratedImpl(eid, initialized, this)
}
