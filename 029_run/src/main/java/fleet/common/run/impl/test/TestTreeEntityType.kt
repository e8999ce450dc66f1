/*
 * Read-only extension properties for test nodes and test trees, each delegated to an attribute of
 * TestNodeEntityType or TestTreeEntityType.
 */
package fleet.common.run.impl.test

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity

val TestNodeEntity.order: Long by TestNodeEntityType.order

val TestNodeEntity.visible: Boolean by TestNodeEntityType.visible

val TestNodeEntity.detachedNodes: Set<TestNodeEntity> by TestNodeEntityType.detachedNodes

val TestNodeEntity.producedBy: RunNodeEntity by TestNodeEntityType.producedBy

val TestTreeEntity.producedBy: RunNodeEntity by TestTreeEntityType.producedBy
