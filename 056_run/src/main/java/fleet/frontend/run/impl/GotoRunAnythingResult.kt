/*
 * Holds one run-anything result: provider id, icon, query text, commands grouped by project root,
 * and an optional task type.
 */
package fleet.frontend.run.impl

import fleet.api.ProjectRootId
import fleet.api.codeinsight.ProtocolIcon
import fleet.protocol.run.RunAnythingProviderId
import fleet.protocol.run.TaskType

class GotoRunAnythingResult(
  val providerId: RunAnythingProviderId,
  val icon: ProtocolIcon,
  val query: String,
  val commands: Map<ProjectRootId, List<String>>,
  val taskType: TaskType? = null
)
