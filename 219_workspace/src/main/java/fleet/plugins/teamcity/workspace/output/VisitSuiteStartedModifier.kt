/*
 * Node modifier for a suite-start message. It names the node after the suite, marks it RUNNING and
 * attaches the message attributes as TeamCity metadata.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.common.run.api.test.TestingState
import fleet.plugins.teamcity.common.teamCityAttributesKey
import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.workspace.run.api.test.TestNodeModifier
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage
import jetbrains.buildServer.messages.serviceMessages.TestSuiteStarted

internal class VisitSuiteStartedModifier(private val message: ServiceMessage) : (TestNodeModifier) -> Unit {

    override fun invoke(modifier: TestNodeModifier) {
        // The cast throws ClassCastException unless the message is a TestSuiteStarted.
        modifier.title = (message as TestSuiteStarted).suiteName
        modifier.status = TestingState.RUNNING
        val attributes = message.attributes
        modifier.addMetadata(teamCityAttributesKey, TeamCityAttributes(attributes), true)
    }
}
