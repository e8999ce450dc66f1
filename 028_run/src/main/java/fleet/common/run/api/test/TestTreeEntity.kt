/*
 * Test tree entity whose root node and run task come from TestTreeEntityType attributes and whose
 * uid comes from Durable.id.
 */
package fleet.common.run.api.test

import com.jetbrains.rhizomedb.Entity
import fleet.common.run.impl.test.TestTreeEntityType
import fleet.kernel.Durable
import fleet.protocol.run.RunTask
import fleet.util.UID

data class TestTreeEntity(override val eid: Int) : Entity {
  val root: TestNodeEntity by TestTreeEntityType.root

  val runTask: RunTask by TestTreeEntityType.task

  val uid: UID by Durable.id
}
