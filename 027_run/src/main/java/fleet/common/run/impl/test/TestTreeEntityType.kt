/*
 * Declares the durable entity type for test trees. Its attributes link a tree to its root test
 * node and to the run node that produced it, and store the run task and the tree id.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.RefFlags

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.kernel.DurableEntityType
import fleet.protocol.run.RunTask
import fleet.util.UID

object TestTreeEntityType : DurableEntityType<TestTreeEntity>(TestTreeEntity::class, ::TestTreeEntity) {
  val root = requiredRef<TestNodeEntity>("root", RefFlags.CASCADE_DELETE_BY)
  /**
   * Stored under the attribute name runTask, not task.
   */
  val task = requiredValue("runTask", RunTask.serializer())
  val treeId = requiredValue("treeId", UID.serializer())
  val producedBy = requiredRef<RunNodeEntity>("producedBy")
}
