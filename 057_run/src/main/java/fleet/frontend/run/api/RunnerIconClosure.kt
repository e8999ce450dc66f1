/*
 * Provides a property reference that reads a request's run node entity.
 */
package fleet.frontend.run.api

import fleet.common.run.api.RunTaskRequestEntity

internal val RunnerIconClosure
  get() = RunTaskRequestEntity::runNodeEntity
