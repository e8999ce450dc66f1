/*
 * Exposes stored attributes of test nodes and test trees as read-only properties, with each getter
 * delegated to the matching entity-type attribute. The JvmName sets the JVM class name that holds
 * these top-level properties.
 */
@file:JvmName("TestTreeEntityTypeKt")

package fleet.common.run.impl.test

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestTreeEntity

val TestNodeEntity.order: Long by TestNodeEntityType.order

val TestNodeEntity.visible: Boolean by TestNodeEntityType.visible

val TestNodeEntity.detachedNodes: Set<TestNodeEntity> by TestNodeEntityType.detachedNodes

val TestNodeEntity.producedBy: RunNodeEntity by TestNodeEntityType.producedBy

/**
 * Reads TestTreeEntityType's attribute, while the node-level producedBy above reads
 * TestNodeEntityType's.
 */
val TestTreeEntity.producedBy: RunNodeEntity by TestTreeEntityType.producedBy
