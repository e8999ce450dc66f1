/*
 * Declares the durable schema behind TestNodeEntity: each attribute is a typed, serialized value
 * or a reference, and the lambdas supply defaults for values left unset at creation. The
 * extensions in this package use the schema this way: traverse walks childNodes and, if asked,
 * detachedNodes, and refreshNodeState derives a parent's status from its children's statuses.
 */
package fleet.common.run.impl.test

import com.jetbrains.rhizomedb.Indexing
import com.jetbrains.rhizomedb.RefFlags

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.LocalTestId
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeMetadataDomain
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
   * Because this key is UNIQUE, no two nodes share it, whereas currentKey is only INDEXED, so
   * several nodes may hold the same current key.
   */
  val originalKey = requiredValue(
    "originalKey",
    PairSerializer(UID.serializer(), LocalTestId.serializer()),
    Indexing.UNIQUE
  )
  val type = requiredValue("type", TestNodeType.serializer())
  val title = requiredValue("title", String.serializer()) { "Unnamed" }
  /**
   * NOT_STARTED has the lowest priority in refreshNodeState, so a parent gets it only when no
   * child holds any of the five higher-priority states.
   */
  val status = requiredValue("status", TestingState.serializer()) { TestingState.NOT_STARTED }
  val duration = optionalValue("duration", Long.serializer())
  val childNodes = manyRef<TestNodeEntity>("childNodes", RefFlags.CASCADE_DELETE)
  val tree = optionalRef<TestTreeEntity>("tree", RefFlags.CASCADE_DELETE_BY)
  val currentKey = requiredValue(
    "currentKey",
    PairSerializer(UID.serializer(), LocalTestId.serializer()),
    Indexing.INDEXED
  )
  val metadata = requiredValue("metadata", SerializableOpenMapSerializer<TestNodeMetadataDomain>()) { SerializableOpenMap.empty() }
  // Defaults to creation time so nodes keep their insertion order
  val order = requiredValue("order", Long.serializer()) { System.nanoTime() }
  val visible = requiredValue("visible", Boolean.serializer()) { true }
  /**
   * Detached nodes are kept apart from childNodes: traverse visits them only when includeDetached
   * is true, and refreshNodeState ignores them.
   */
  val detachedNodes = manyRef<TestNodeEntity>("detachedNodes")
  val producedBy = requiredRef<RunNodeEntity>("producedBy")
  val replacingNode = optionalValue("replacingNode", UID.serializer(), Indexing.INDEXED)
}
