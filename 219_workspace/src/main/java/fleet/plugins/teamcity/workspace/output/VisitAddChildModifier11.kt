/*
 * Node modifier built from a service message. It copies the name attribute into the title and
 * attaches all message attributes as TeamCity metadata.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.plugins.teamcity.common.teamCityAttributesKey
import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.workspace.run.api.test.TestNodeModifier
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage

internal class VisitAddChildModifier11(
    private val message: ServiceMessage,
) : (TestNodeModifier) -> Unit {

    override fun invoke(modifier: TestNodeModifier) {
        // A missing name leaves the current title unchanged.
        message.attributes["name"]?.let { modifier.title = it }
        modifier.addMetadata(teamCityAttributesKey, TeamCityAttributes(message.attributes))
    }
}
