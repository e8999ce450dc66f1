/*
 * Extension helpers over rhizomedb test entities. They find a test node in a tree by its local id,
 * collect the test trees produced by a run node and every run node its traversal yields, and walk
 * test nodes downward or through their parent chain.
 */
package fleet.common.run.api.test

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.impl.test.TestNodeEntityType
import fleet.common.run.impl.test.TestTreeEntityType
import fleet.common.run.impl.test.order
import fleet.common.run.impl.test.traverse as traverseTestNodes
import fleet.common.run.impl.traverse as traverseRunNodes

fun TestTreeEntity.findNode(id: LocalTestId, includeReplaced: Boolean = false): TestNodeEntity =
    this.findNodeOrNull(id, includeReplaced) ?: error("TestNodeEntity with id $id not found")

/**
 * The node stored under the original key for (tree uid, id) wins. Only when it is absent and
 * includeReplaced is set does the lookup scan the current-key matches and return the one with the
 * highest order. No match gives null.
 */
fun TestTreeEntity.findNodeOrNull(id: LocalTestId, includeReplaced: Boolean = false): TestNodeEntity? =
    entity(TestNodeEntityType.originalKey, uid to id)
    ?: if (includeReplaced)
      entities(TestNodeEntityType.currentKey, uid to id).maxByOrNull { it.order }
    else null

/**
 * The result is lazy, and each traversed run node adds the trees whose producedBy points at it.
 */
val RunNodeEntity.testTrees: Sequence<TestTreeEntity>
  get() = traverseRunNodes().flatMap { m ->
    entities(TestTreeEntityType.producedBy, m)
  }

/** The test trees of [testTrees], as a call. */
@JvmName("getTestTreesOf")
fun RunNodeEntity.getTestTrees(): Sequence<TestTreeEntity> = testTrees

fun TestNodeEntity.traverse(postOrder: Boolean = true) : Sequence<TestNodeEntity> {
  return traverseTestNodes(false, postOrder)
}

fun TestNodeEntity.isRoot() = this.tree.root == this

/**
 * generateSequence stops once parent is null, so the root is the last element.
 */
fun TestNodeEntity.ancestors(excludeSelf: Boolean = true): Sequence<TestNodeEntity> {
  return generateSequence(if (excludeSelf) this.parent else this) { it.parent }
}
