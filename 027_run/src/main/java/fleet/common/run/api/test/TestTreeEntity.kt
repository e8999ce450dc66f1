/*
 * Exposes a test tree entity through typed properties for its root node, run task and tree id,
 * each read via TestTreeEntityType attributes.
 */
package fleet.common.run.api.test

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import fleet.common.run.impl.test.TestTreeEntityType
import fleet.protocol.run.RunTask
import fleet.util.UID

data class TestTreeEntity(override val eid: EID) : Entity {
  val root : TestNodeEntity by TestTreeEntityType.root
  val runTask : RunTask by TestTreeEntityType.task
  val treeId : UID by TestTreeEntityType.treeId
}
