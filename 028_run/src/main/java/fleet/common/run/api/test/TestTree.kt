/*
 * Query helpers over test trees in the entity database: find nodes by local id, gather the trees
 * under a run node, and walk node ancestry.
 */
package fleet.common.run.api.test

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.impl.lookupImpl
import fleet.common.run.api.RunNodeEntity
import fleet.common.run.impl.test.TestNodeEntityType
import fleet.common.run.impl.test.order
import fleet.common.run.impl.test.traverse
import fleet.common.run.impl.traverse

fun TestTreeEntity.findNode(id: LocalTestId, includeReplaced: Boolean = false): TestNodeEntity {
  return findNodeOrNull(id, includeReplaced) ?: error("TestNodeEntity with id $id not found")
}

fun TestTreeEntity.findNodeOrNull(id: LocalTestId, includeReplaced: Boolean = false): TestNodeEntity? {
  // An exact original-key match wins; only with includeReplaced does it fall back to the
  // highest-order node sharing the current key, else null.
  return TestNodeEntityType.originalKey.entity(uid to id)
           ?: if (includeReplaced) TestNodeEntityType.currentKey.entities(uid to id).maxByOrNull { it.order } else null
}

/**
 * Reads the thread-bound DbContext, so it must run inside one; each traversed node adds every tree
 * whose runNode points at it.
 */
val RunNodeEntity.testTrees: Sequence<TestTreeEntity>
  get() = traverse().flatMap { node ->
    DbContext.threadBound.impl.lookupImpl(TestTreeEntity::runNode, node, TestTreeEntity::class)
  }

fun TestNodeEntity.traverse(postOrder: Boolean = true): Sequence<TestNodeEntity> = traverse(false, postOrder)

fun TestNodeEntity.isRoot(): Boolean = tree.root == this

/**
 * Stops once parent is null; excludeSelf=false yields this node first.
 */
fun TestNodeEntity.ancestors(excludeSelf: Boolean = true): Sequence<TestNodeEntity> = generateSequence(if (excludeSelf) parent else this) { it.parent }
