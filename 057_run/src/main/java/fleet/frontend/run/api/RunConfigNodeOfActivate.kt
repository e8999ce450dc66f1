package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity

/**
 * [runConfigNode] by the names the .NET attach action calls it with: [activate] false asks that the run start without
 * bringing its view to the front. runConfigNode itself never brings a view forward (the run view follows the run's
 * own settings), so both values start the run alike. [metaData] is put into the run task's meta (the task's own
 * entries win over it, as with defaultMeta). Arguments after [configEntity] go by name.
 */
suspend fun runConfigNode(
  configEntity: RunConfigEntity,
  vararg noClash: Unit,
  activate: Boolean,
  debug: Boolean = false,
  metaData: Map<String, String> = emptyMap(),
): Boolean =
  runConfigNode(configEntity, debug, defaultMeta = metaData)
