package fleet.frontend.run.api

import fleet.kernel.plugins.ContributionScope
import fleet.protocol.run.TaskType

/** [runVisibilityModifier] with the task type named [type]. [noClash] is never passed. */
fun ContributionScope.runVisibilityModifier(vararg noClash: Unit, type: TaskType, modifier: RunVisibilityModifier) {
  runVisibilityModifier(type, modifier)
}

/** [runOutputModifier] with the task type named [type]. [noClash] is never passed. */
fun ContributionScope.runOutputModifier(vararg noClash: Unit, type: TaskType, modifier: RunOutputModifier) {
  runOutputModifier(type, modifier)
}
