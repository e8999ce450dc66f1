/*
 * Node modifier that replaces the title with the message's name attribute.
 */
package fleet.plugins.teamcity.workspace.output

import fleet.workspace.run.api.test.TestNodeModifier
import jetbrains.buildServer.messages.serviceMessages.ServiceMessage

internal class VisitSetTitleModifier(val message: ServiceMessage) : (TestNodeModifier) -> Unit {

    override fun invoke(modifier: TestNodeModifier) {
        // Throws IllegalArgumentException when the name attribute is missing.
        val name = requireNotNull(message.attributes["name"])
        modifier.title = name
    }
}
