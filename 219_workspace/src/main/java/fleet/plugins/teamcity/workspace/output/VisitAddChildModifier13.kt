/*
 * Node modifier built from a service message, with the same steps as VisitAddChildModifier11:
 * title from the name attribute, attributes as TeamCity metadata.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.plugins.teamcity.common.teamCityAttributesKey
import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.workspace.run.api.test.TestNodeModifier
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage

internal class VisitAddChildModifier13(
    private val message: ServiceMessage,
) : (TestNodeModifier) -> Unit {

    override fun invoke(modifier: TestNodeModifier) {
        // A missing name leaves the current title unchanged.
        message.attributes["name"]?.let { modifier.title = it }
        modifier.addMetadata(teamCityAttributesKey, TeamCityAttributes(message.attributes))
    }
}
