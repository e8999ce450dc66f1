/*
 * Registers TeamCity-message test tooling for the given task types through an anonymous context
 * that the builder lambda drives. Each context method loops over every task type, so one call
 * yields one registration per type: testOutputParser creates a configured
 * TeamCityMessagesProcessor, and testNodeReplacer installs an identifier-based node replacer.
 */
package fleet.plugins.teamcity.workspace

import fleet.common.run.api.test.TestNodeEntity
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.teamcity.common.teamCityAttributesKey
import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.plugins.teamcity.workspace.output.TeamCityMessagesProcessor
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.workspace.run.api.RunTaskOutputProcessor
import fleet.workspace.run.api.test.AbstractTestOutputProcessor
import fleet.workspace.run.api.test.IdentifierBasedTestNodeReplacer
import fleet.workspace.run.api.test.testNodeReplacer

/**
 * The builder runs at once on the context, so nothing is registered unless it calls these methods,
 * and with no task types every call registers nothing.
 */
fun ContributionScope.withTeamCityTestWorkspaceTools(vararg taskTypes: TaskType, builder: TeamCityTestWorkspaceToolsContext.() -> Unit) {
  object : TeamCityTestWorkspaceToolsContext {
    override fun testOutputParser(assignRawOutputToTests: Boolean, matcher: suspend (RunTask) -> Boolean) {
      for (taskType in taskTypes) {
        new(TeamCityMessagesProcessor) {
          it[AbstractTestOutputProcessor.shouldProcessAttr] = matcher
          it[TeamCityMessagesProcessor.assignRawOutputToTestsAttr] = assignRawOutputToTests
          it[RunTaskOutputProcessor.typeAttr] = taskType
        }
      }
    }

    override fun testNodeReplacer(idResolver: (TeamCityAttributes) -> String?) {
      for (taskType in taskTypes) {
        testNodeReplacer(taskType) {
          object : IdentifierBasedTestNodeReplacer {
            // Without a resolved id, the location hint and metainfo together identify the node
            override fun getRunIndependentIdentifier(node: TestNodeEntity): String? =
              node.metadata[teamCityAttributesKey]?.let {
                // Nodes without TeamCity attributes get null; for example, locationHint "a" with
                // metainfo null gives "a", while both null or blank give null.
                idResolver(it) ?: ((it.locationHint ?: "") + (it.metainfo ?: "")).ifBlank { null }
              }
          }
        }
      }
    }
  }.builder()
}
