package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.RefFlags

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity
import fleet.kernel.DurableEntityType
import fleet.protocol.run.RunTask
import fleet.util.UID

/**
 * Durable type, so every attribute is required and serialized with the given serializers.
 */
object TestTreeEntityType : DurableEntityType<TestTreeEntity>(TestTreeEntity::class, ::TestTreeEntity) {
  /**
   * CASCADE_DELETE_BY ties the tree's lifetime to its root node, so removing the root also removes
   * this tree.
   */
  val Root = requiredRef<TestNodeEntity>("root", RefFlags.CASCADE_DELETE_BY)
  val Task = requiredValue("runTask", RunTask.serializer())
  val TreeId = requiredValue("treeId", UID.serializer())
  val ProducedBy = requiredRef<RunNodeEntity>("producedBy")
}
