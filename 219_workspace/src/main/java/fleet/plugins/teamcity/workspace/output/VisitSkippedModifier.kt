/*
 * Stateless singleton modifier that sets the status of any node it is applied to to SKIPPED.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.common.run.api.test.TestingState
import fleet.workspace.run.api.test.TestNodeModifier

internal object VisitSkippedModifier : (TestNodeModifier) -> Unit {

    override fun invoke(modifier: TestNodeModifier) {
        modifier.status = TestingState.SKIPPED
    }
}
