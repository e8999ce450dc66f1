/*
 * Registers test resolvers as plugin contributions. Each function creates an entity that records
 * the task type it serves, whether it needs smart mode, and one resolver instance.
 */
package fleet.common.run.api.test

import fleet.common.run.impl.test.TestNodeLocationResolverEntity
import fleet.common.run.impl.test.TestNodeRunTaskResolverEntity
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskType

fun ContributionScope.testNodeLocationResolver(
  taskType: TaskType,
  requiresSmartMode: Boolean = false,
  resolver: () -> TestNodeLocationResolver,
) {
  new(TestNodeLocationResolverEntity::class) {
    this.taskType = taskType
    this.requiresSmartMode = requiresSmartMode
    // The factory lambda runs once, while the entity is being created, so one resolver object
    // serves every later lookup.
    this.resolver = resolver()
  }
}

fun ContributionScope.testNodeRunTaskResolver(
  taskType: TaskType,
  requiresSmartMode: Boolean = false,
  resolver: () -> TestNodeRunTaskResolver,
) {
  new(TestNodeRunTaskResolverEntity::class) {
    this.taskType = taskType
    this.requiresSmartMode = requiresSmartMode
    // The factory runs eagerly here, just as it does for the location resolver.
    this.resolver = resolver()
  }
}
