/*
 * Registers test node resolvers as contributions; each function creates one entity that records
 * the task type, whether smart mode is required, and the resolver instance.
 */
package fleet.common.run.api.test

import fleet.common.run.impl.test.TestNodeLocationResolverEntity
import fleet.common.run.impl.test.TestNodeRunTaskResolverEntity
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskType

/**
 * The factory is called once, while the entity is created, and smart mode defaults to not
 * required.
 */
fun ContributionScope.testNodeLocationResolver(
  taskType: TaskType,
  requiresSmartMode: Boolean = false,
  resolver: () -> TestNodeLocationResolver
) {
  new(TestNodeLocationResolverEntity) {
    it[TestNodeLocationResolverEntity.taskTypeAttr] = taskType
    it[TestNodeLocationResolverEntity.requiresSmartModeAttr] = requiresSmartMode
    it[TestNodeLocationResolverEntity.resolverAttr] = resolver()
  }
}

/**
 * Works like testNodeLocationResolver, but stores a TestNodeRunTaskResolver under its own entity
 * type.
 */
fun ContributionScope.testNodeRunTaskResolver(
  taskType: TaskType,
  requiresSmartMode: Boolean = false,
  resolver: () -> TestNodeRunTaskResolver
) {
  new(TestNodeRunTaskResolverEntity) {
    it[TestNodeRunTaskResolverEntity.taskTypeAttr] = taskType
    it[TestNodeRunTaskResolverEntity.requiresSmartModeAttr] = requiresSmartMode
    it[TestNodeRunTaskResolverEntity.resolverAttr] = resolver()
  }
}
