package fleet.frontend.run.impl.terminal.view

import fleet.common.run.api.RunNodeEntity
import fleet.common.run.api.output.EntityWithOutput
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.impl.test.producedBy

/**
 * A test node resolves to the run node that produced it. Any other output has no run node.
 */
val EntityWithOutput.runNodeEntity: RunNodeEntity?
    get() = when (this) {
        is RunNodeEntity -> this
        is TestNodeEntity -> producedBy
        else -> null
    }
