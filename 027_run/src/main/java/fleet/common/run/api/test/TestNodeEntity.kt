/*
 * Reads a test node's stored attributes from the entity database as typed properties, and finds
 * the tree that owns it and the parent node that lists it among its children.
 */
package fleet.common.run.api.test

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getRequired

import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.impl.test.TestNodeEntityType
import fleet.kernel.Durable

class TestNodeEntity(override val eid: EID) : EntityWithOutput {
  /**
   * The stored key is a pair, and only its second element is the id, cast to LocalTestId.
   */
  val id get() = getRequired(TestNodeEntityType.originalKey).second as LocalTestId
  val title by TestNodeEntityType.title
  val duration by TestNodeEntityType.duration
  val status by TestNodeEntityType.status
  val type by TestNodeEntityType.type
  val metadata by TestNodeEntityType.metadata
  val childNodes by TestNodeEntityType.childNodes

  /**
   * Throws IllegalArgumentException when the tree attribute is unset.
   */
  val tree: TestTreeEntity
    get() = requireNotNull(getOptional(TestNodeEntityType.tree)) as TestTreeEntity

  // the node that lists this one among its child nodes
  val parent: TestNodeEntity? get() = TestNodeEntityType.childNodes.entities(this).singleOrNull() as TestNodeEntity?

  var uid by Durable.Id
}
