/*
 * Wraps, as a change function, the write of a set of task types into the supported run task types
 * attribute of a capabilities entity. supportedTaskTypesUpdate builds it for callers elsewhere.
 */
package fleet.workspace.debug

import fleet.common.run.api.SharedProjectRootDebugCapabilities
import fleet.kernel.SharedChangeScope
import fleet.protocol.run.TaskType

/**
 * Nothing is written until the function is invoked with a change scope.
 */
private class SupportedRunTaskTypesChange(
  private val sharedProjectRootDebugCapabilities: SharedProjectRootDebugCapabilities,
  private val taskTypes: Set<TaskType>,
) : (SharedChangeScope) -> Unit by ({ change ->
  with(change) {
    sharedProjectRootDebugCapabilities[SharedProjectRootDebugCapabilities.supportedRunTaskTypesAttr] = taskTypes
  }
})

/** The change that writes [taskTypes] as the supported run task types of [capabilities]. */
internal fun supportedTaskTypesUpdate(capabilities: SharedProjectRootDebugCapabilities, taskTypes: Set<TaskType>): (SharedChangeScope) -> Unit =
  SupportedRunTaskTypesChange(capabilities, taskTypes)
