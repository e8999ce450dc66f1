/*
 * Holds SequentialRunNodeEntity's attribute ids as Longs and, acting as its EntityFactory, builds
 * SequentialRunNodeEntityGeneratedImpl instances that read and write through these ids.
 */
package fleet.common.run.api

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

// Rhizome-generated
class SequentialRunNodeEntityGeneratedSchema(
    val `uidAttr`: Long,
    val `orderAttr`: Long,
    val `statusAttr`: Long,
    val `titleAttr`: Long,
    val `nodesAttr`: Long)
  : EntityFactory {

  override fun `create`(`eid`: Int, `initialized`: Boolean): Entity =
    SequentialRunNodeEntityGeneratedImpl(`eid`, `initialized`, this)
}
