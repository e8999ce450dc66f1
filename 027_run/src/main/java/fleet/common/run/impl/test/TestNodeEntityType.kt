package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeType
import fleet.common.run.api.test.TestTreeEntity
import fleet.common.run.api.test.TestingState
import fleet.kernel.DurableEntityType
import fleet.util.UID
import fleet.util.openmap.SerializableOpenMap
import fleet.util.openmap.SerializableOpenMapSerializer

import kotlinx.serialization.builtins.PairSerializer
import kotlinx.serialization.builtins.serializer

object TestNodeEntityType : DurableEntityType<TestNodeEntity>(TestNodeEntity::class, ::TestNodeEntity) {
  /**
   * Declared unique, so no two nodes may share the same (UID, LocalTestId) pair. CurrentKey is
   * only indexed and may repeat.
   */
  val OriginalKey = requiredValue(
    "originalKey",
    PairSerializer(UID.serializer(), LocalTestId.serializer()),
    Indexing.UNIQUE
  )
  val Type = requiredValue("type", TestNodeType.serializer())
  val Title = requiredValue("title", String.serializer()) { "Unnamed" }
  val Status = requiredValue("status", TestingState.serializer()) { TestingState.NOT_STARTED }
  val Duration = optionalValue("duration", Long.serializer())
  /**
   * Deleting a node also deletes all of its child nodes.
   */
  val ChildNodes = manyRef<TestNodeEntity>("childNodes", RefFlags.CASCADE_DELETE)
  /**
   * The node is deleted when its tree is deleted.
   */
  val Tree = optionalRef<TestTreeEntity>("tree", RefFlags.CASCADE_DELETE_BY)
  val CurrentKey = requiredValue(
    "currentKey",
    PairSerializer(UID.serializer(), LocalTestId.serializer()),
    Indexing.INDEXED
  )
  val Metadata = requiredValue("metadata", SerializableOpenMapSerializer()) { SerializableOpenMap.empty() }
  // Defaults to creation time so nodes keep their insertion order
  val Order = requiredValue("order", Long.serializer()) { System.nanoTime() }
  val Visible = requiredValue("visible", Boolean.serializer()) { true }
  /**
   * Holds no cascade flag, unlike ChildNodes, so detached nodes survive deletion of the node that
   * lists them.
   */
  val DetachedNodes = manyRef<TestNodeEntity>("detachedNodes")
  val ProducedBy = requiredRef<RunNodeEntity>("producedBy")
  val ReplacingNode = optionalValue("replacingNode", UID.serializer(), Indexing.INDEXED)
}
