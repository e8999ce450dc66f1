package fleet.frontend.run.impl.test.view

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import com.jetbrains.rhizomedb.takeIfExists

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestingState
import fleet.common.run.api.test.ancestors
import fleet.common.run.api.test.traverse
import fleet.common.run.impl.test.RerunTestNodeContextEntity
import fleet.common.run.impl.test.producedBy
import fleet.common.run.impl.test.testRerunRequiresSmartMode
import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.runNodeFromTab
import fleet.frontend.ui.triggers.RunActionId
import fleet.kernel.plugins.PluginScope
import fleet.plugins.smartMode.frontend.smartModeDynamic
import fleet.protocol.run.TaskType

import elnovia.model.ActionBuilder
import elnovia.model.ActionRegistrar
import elnovia.model.LookupScope
import elnovia.model.Presenter
import elnovia.model.PresenterScope
import elnovia.model.Requirement

/**
 * Registers the four test-tree context actions; taskTypes only decides whether the two rerun
 * actions wait for smart mode.
 */
fun ActionRegistrar.contextActionsForTaskTypes(pluginScope: PluginScope, taskTypes: Set<TaskType>) {
  stopTestNodeAction(pluginScope)
  rerunTestNodeAction(pluginScope, taskTypes)
  rerunFailedTestNodesAction(pluginScope, taskTypes)
  showComparisonFailureDiff(pluginScope)
}

/**
 * Stop is only offered when a test node selection is present, since selectedTestNodes is required.
 */
private fun ActionRegistrar.stopTestNodeAction(pluginScope: PluginScope) {
  action(TestTreeActionIds.StopTest.id, "Stop") {
    setDefaultIcon(IconKeys.stop)
    val selectedTestNodes = required(selectedTestNodes)
    callback(TestTreeViewContextActionsStopTestNodeActionClosure1x1(selectedTestNodes, pluginScope))
  }
}

private fun ActionRegistrar.rerunTestNodeAction(pluginScope: PluginScope, taskTypes: Set<TaskType>) {
  // Reuses the generic run-in-context id, so invoking it on a test tree selection reruns those
  // tests.
  action(RunActionId.RunInContext.id, "Rerun Test") {
    setDefaultIcon(IconKeys.restart)
    val required = required(selectedTestNodes)
    // Optional, so the action still resolves when no debug flag is supplied; the closure then
    // treats it as not set.
    val rerunWithDebug = optional(rerunWithDebug)
    smartModeDynamicIf(taskTypes.requiresSmartMode, TestTreeViewContextActionsRerunTestNodeActionClosure1x1(required, pluginScope, rerunWithDebug))
  }
}

private fun ActionRegistrar.rerunFailedTestNodesAction(
  pluginScope: PluginScope,
  taskTypes: Set<TaskType>,
) {
  action(
    TestTreeActionIds.RerunFailed.id,
    "Rerun Failed Tests",
  ) {
    val rerunWithDebug = optional(rerunWithDebug)
    // Works on the run node of the current tab rather than the selection, so it does not depend on
    // what is selected.
    val runNodeEntity = required(runNodeFromTab)
    smartModeDynamicIf(taskTypes.requiresSmartMode, TestTreeViewContextActionsRerunFailedTestNodesActionClosure1x1(runNodeEntity, pluginScope, rerunWithDebug))
  }
}

private fun ActionRegistrar.showComparisonFailureDiff(pluginScope: PluginScope) {
  action(
    TestTreeActionIds.ShowComparisonFailure.id,
    "Show Diff",
    TestTreeViewContextActionsShowComparisonFailureDiffClosure
  )
}

/**
 * @receiver may be any node
 * @return all running Processes that should be stopped so that generation of this node stops
 */
internal fun TestNodeEntity.findRunNodeEntitiesToStop(): List<RunNodeEntity> = when {
  // if test is not running, nothing to stop
  status.terminal -> emptyList()
  // if processes is runing, we should stop it in order to stop the test
  !producedBy.status.terminal -> listOf(producedBy)
  // not running status means that the process has finished, or we are awaiting run
  status == TestingState.NOT_STARTED ->
    listOfNotNull(
      ancestors().mapNotNull {
        // A not-started node has no live producer, so the first ancestor linked to a rerun context
        // gives the run node that will produce it; none gives an empty list.
        entityOnNonUniqueAttribute(RerunTestNodeContextEntity.originalTestNodeEntitiesAttr, it)?.runTaskRequestEntity?.runNodeEntity
      }.firstOrNull()
    )
  else -> {
    // if processes are not running, meaning that their parent's Test was not started
    // (or there was a failure in the test generation code)
    // but children generations started, and they may still be running
    // we traverse with depth-first order to reach all leafes and stop their Test process
    this
      .traverse(false)
      .filter { it.status != TestingState.NOT_STARTED } // if Test has not started yet, we don't need to stop test process
      .mapNotNull {
        // we jump to the parent's run node, it represents leaf's generation process
        if (it.producedBy.status.terminal) entityOnNonUniqueAttribute(RerunTestNodeContextEntity.originalTestNodeEntitiesAttr, it)?.runTaskRequestEntity?.runNodeEntity
        else it.producedBy
      }
      .distinct()
      .toList()
  }
}

/**
 * A single task type that needs smart mode is enough to gate the rerun on it.
 */
private val Set<TaskType>.requiresSmartMode: Boolean
  get() = any { it.testRerunRequiresSmartMode }

/**
 * The flag passed to presenter tells it whether it runs inside smartModeDynamic or plain dynamic.
 */
private fun ActionBuilder.smartModeDynamicIf(
  condition: Boolean,
  presenter: PresenterScope.(Boolean) -> Unit,
): Presenter {
  return if (condition) smartModeDynamic {
    presenter(true)
  }
  else dynamic {
    presenter(false)
  }
}

/**
 * Drops entities deleted since the selection was taken; a missing value gives an empty list
 * instead of null.
 */
internal fun LookupScope.safeValue(requirement: Requirement<List<TestNodeEntity>>): List<TestNodeEntity> {
  return getValue(requirement)?.mapNotNull { it.takeIfExists() }.orEmpty()
}
