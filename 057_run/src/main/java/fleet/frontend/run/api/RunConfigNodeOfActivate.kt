package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity

/**
 * [runConfigNode] by the names the .NET attach action calls it with: [activate] false asks that the run start without
 * bringing its view to the front. runConfigNode itself never brings a view forward (the run view follows the run's
 * own settings), so both values start the run alike. Arguments after [configEntity] go by name.
 */
suspend fun runConfigNode(configEntity: RunConfigEntity, vararg noClash: Unit, activate: Boolean, debug: Boolean = false): Boolean =
  runConfigNode(configEntity, debug)
