package fleet.frontend.run.impl.config

import elnovia.model.ActionId

/** The ids of the run-configuration actions whose use is reported. */
internal fun reportStats(): List<ActionId> =
  listOf(ActionId("run/create-configuration"), ActionId("run/edit-configurations"))
