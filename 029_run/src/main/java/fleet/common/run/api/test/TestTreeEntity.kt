/*
 * Wraps an entity id as a test tree whose root, run task and durable UID are read through
 * delegated attributes.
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
