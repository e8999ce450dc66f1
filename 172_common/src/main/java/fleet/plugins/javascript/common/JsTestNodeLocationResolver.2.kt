package fleet.plugins.javascript.common

import fleet.common.run.api.test.testNodeLocationResolver
import fleet.common.run.api.test.testNodeRunTaskResolver
import fleet.javascript.protocol.JestTask
import fleet.javascript.protocol.MochaTask
import fleet.javascript.protocol.VitestTask
import fleet.kernel.plugins.ContributionScope

/**
 * All three frameworks share JsTestNodeLocationResolver, so locations resolve the same way for
 * each; only run-task resolution differs per framework.
 */
fun ContributionScope.createTestNodeResolvers() {
    testNodeLocationResolver(
        JestTask.TYPE,
        resolver = { JsTestNodeLocationResolver }
    )

    testNodeLocationResolver(
        MochaTask.TYPE,
        resolver = { JsTestNodeLocationResolver }
    )

    testNodeLocationResolver(VitestTask.TYPE,
        resolver = { JsTestNodeLocationResolver }
    )

    // Each task type gets its own run-task resolver, since re-running a single node needs
    // framework-specific task options.
    testNodeRunTaskResolver(
        JestTask.TYPE,
        resolver = { JestTestNodeRunTaskResolver }
    )

    testNodeRunTaskResolver(
        VitestTask.TYPE,
        resolver = { VitestNodeRunTaskResolver }
    )

    testNodeRunTaskResolver(
        MochaTask.TYPE,
        resolver = { MochaTestNodeRunTaskResolver }
    )
}
