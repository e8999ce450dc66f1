/*
 * Gives typed access to a test node held in the entity database. Most properties read attributes
 * of TestNodeEntityType through delegation. The test id, owning tree and parent are worked out on
 * each read. The parent is not stored on the node; it is found by a reverse lookup over other
 * nodes' child references.
 */
package fleet.common.run.api.test

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.get

import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.test.TestNodeEntityType
import fleet.kernel.Durable
import fleet.util.UID
import fleet.util.openmap.SerializableOpenMap

class TestNodeEntity(override val eid: Int) : EntityWithOutput {

  override var uid: UID by Durable.id

  /**
   * The second element of the stored original key is cast to LocalTestId, and the cast throws if
   * another type is stored there.
   */
  val id: LocalTestId
    get() = this[TestNodeEntityType.originalKey].second as LocalTestId

  val title: String by TestNodeEntityType.title

  val duration: Long? by TestNodeEntityType.duration

  val status: TestingState by TestNodeEntityType.status

  val type: TestNodeType by TestNodeEntityType.type

  val metadata: SerializableOpenMap<TestNodeMetadataDomain> by TestNodeEntityType.metadata

  val childNodes: Set<TestNodeEntity> by TestNodeEntityType.childNodes

  /**
   * Throws when the node has no tree attribute instead of returning null.
   */
  val tree: TestTreeEntity
      get() = requireNotNull(this[TestNodeEntityType.tree])

  // The parent is the single node that lists this one among its child nodes.
  val parent: TestNodeEntity?
    get() = entities(TestNodeEntityType.childNodes, this).singleOrNull() as TestNodeEntity?
}
