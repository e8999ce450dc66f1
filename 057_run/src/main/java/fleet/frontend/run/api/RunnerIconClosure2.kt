/*
 * Provides a property reference that reads a sequential run node's nodes.
 */
package fleet.frontend.run.api

import fleet.common.run.api.SequentialRunNodeEntity

internal val RunnerIconClosure2 get() = SequentialRunNodeEntity::nodes
