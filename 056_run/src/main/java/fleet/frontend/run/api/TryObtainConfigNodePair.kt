package fleet.frontend.run.api

import elnovia.model.LookupScope
import elnovia.model.Requirement
import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity

/** The config and node the two requirements give, or null when neither gives one. */
internal fun tryObtainConfigNodePair(
  scope: LookupScope,
  runConfigEntity: Requirement<RunConfigEntity?>,
  runNodeEntity: Requirement<RunNodeEntity?>,
): Pair<RunConfigEntity?, RunNodeEntity?>? = with(scope) {
  val config = runConfigEntity.value
  val node = runNodeEntity.value
  if (config == null && node == null) null else config to node
}
