/*
 * Builds a warning notification, inside a change scope, for tests that could not be resolved. Its
 * Retry button reruns those missed nodes that still exist and have finished, and its link runs the
 * whole configuration that produced the first missed node's test tree.
 */
package fleet.frontend.run.impl.test.rerun

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.exists
import fleet.common.run.api.root
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.impl.test.producedBy
import fleet.frontend.notifications.NotificationButtonSecondary
import fleet.frontend.notifications.NotificationEntity
import fleet.frontend.notifications.NotificationIcon
import fleet.frontend.notifications.NotificationLinkDefault
import fleet.frontend.notifications.errorsCategory
import fleet.frontend.notifications.showNotification
import fleet.frontend.run.api.runNodeFromUniqueContext
import fleet.frontend.ui.triggers.RunActionId
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.model.performAction

/**
 * Shows a warning about tests that could not be resolved, offering to retry them or to rerun the whole configuration
 */
internal class TestRerunHandleUnresolvableTestsClosure4(
  private val missedNodes: Collection<TestNodeEntity>,
  private val pluginScope: PluginScope,
  private val debugState: Boolean,
) : (ChangeScope) -> NotificationEntity {
  /**
   * With one missed node titled X the text reads "'X' could not be resolved."; with none or
   * several it reads "Some tests could not be resolved."
   */
  override fun invoke(changeScope: ChangeScope): NotificationEntity =
    changeScope.showNotification(
      category = errorsCategory,
      title = "Skipped tests",
      icon = NotificationIcon.warning,
      description = "${missedNodes.singleOrNull()?.let { node -> "'${node.title}'" } ?: "Some tests"} could not be resolved.",
      secondaryButton = NotificationButtonSecondary("Retry") {
        // Deleted nodes and nodes whose status is not terminal are dropped, so only finished,
        // still-present tests are retried.
        val currentTests = missedNodes.filter { it.exists() && it.status.terminal }
        saga(pluginScope, *currentTests.toTypedArray()) {
          // The debug flag captured when the notification was created is passed through unchanged.
          pluginScope.rerunTestNodes(currentTests.toSet(), debugState)
        }
      },
      links = listOf(
        NotificationLinkDefault(label = "Rerun full configuration") {
          // Only the first missed node decides what is rerun; an empty collection, or a missing
          // tree, producer or root, makes the link do nothing.
          val node = missedNodes.firstOrNull()
          val testTree = node?.tree ?: return@NotificationLinkDefault
          val producedBy = testTree.producedBy ?: return@NotificationLinkDefault
          val root = producedBy.root ?: return@NotificationLinkDefault

          // The root goes under runNodeFromUniqueContext so that the RunInContext action receives
          // the node to launch.
          val context = actionContext.put(runNodeFromUniqueContext, root)
          performAction(context, RunActionId.RunInContext.id)
        }
      ),
      relatedEntities = missedNodes,
    )
}
