package fleet.frontend.run.api

import fleet.common.run.api.RunConfigEntity
import fleet.common.run.api.RunNodeEntity
import elnovia.model.LastAppearedDataKey
import elnovia.model.UniqueDataKey

/** The run node that an action context names explicitly (a debug view, a console row, a rerun). */
val runNodeFromUniqueContext: UniqueDataKey<RunNodeEntity> = UniqueDataKey("run/run-node-from-unique-context")

/** The run configuration that an action context names explicitly, beside runNodeFromUniqueContext. */
val runConfigFromUniqueContext: UniqueDataKey<RunConfigEntity> = UniqueDataKey("run/run-config-from-unique-context")

/** The root run node of the run tab that holds the focus. */
val runNodeFromTab: LastAppearedDataKey<RunNodeEntity> = LastAppearedDataKey("run/run-node-from-tab")

/** The run configuration of the run tab that holds the focus. */
val runConfigFromTab: LastAppearedDataKey<RunConfigEntity> = LastAppearedDataKey("run/run-config-from-tab")
