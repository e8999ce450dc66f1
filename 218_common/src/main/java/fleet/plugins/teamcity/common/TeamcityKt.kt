/*
 * Registers test-node location and run-task resolvers that hand TeamCity test nodes to a TeamCity
 * service found through an API key. Each node's TeamCity attributes sit in its metadata under a
 * shared serializable key. Each resolver reads that entry and calls the first registered service
 * inside a durable call. If no service is registered, the location resolver returns
 * Location.Unknown and the run-task resolver returns an empty map.
 */
package fleet.plugins.teamcity.common

import fleet.api.ProjectRoot
import fleet.api.topology.ApiKey
import fleet.common.run.api.test.TestNodeEntity
import fleet.common.run.api.test.TestNodeLocationResolver
import fleet.common.run.api.test.TestNodeMetadataDomain
import fleet.common.run.api.test.TestNodeRunTaskResolver
import fleet.common.run.api.test.testNodeLocationResolver
import fleet.common.run.api.test.testNodeRunTaskResolver
import fleet.common.topology.all
import fleet.kernel.plugins.ContributionScope
import fleet.plugins.teamcity.protocol.TeamCityAttributes
import fleet.plugins.teamcity.protocol.TeamCityTestResolverApi
import fleet.protocol.run.RunTask
import fleet.protocol.run.TaskType
import fleet.rpc.client.durable
import fleet.util.openmap.SerializableKey
import fleet.api.Location

/**
 * Both resolvers look up a node's TeamCity attributes by this key; a node without the entry counts
 * as a non-TeamCity test.
 */
val teamCityAttributesKey: SerializableKey<TeamCityAttributes, TestNodeMetadataDomain> =
  SerializableKey("teamcity_attributes", TeamCityAttributes.serializer())

/**
 * Registers one location resolver and one run-task resolver per given task type, so an empty
 * taskTypes registers nothing.
 */
fun <T : TeamCityTestResolverApi> ContributionScope.teamCityServiceResolvers(apiKey: ApiKey<T>, vararg taskTypes: TaskType, requiresSmartMode: Boolean = true) {
  for (taskType in taskTypes) {
    testNodeLocationResolver(taskType = taskType, requiresSmartMode = requiresSmartMode) {
      object : TestNodeLocationResolver {
        override suspend fun findTestLocation(node: TestNodeEntity, projectRoot: ProjectRoot?): Location {
          val teamCityAttributes = node.metadata[teamCityAttributesKey] ?: return Location.Unknown
          val location = durable {
                           // Only the first service registered for apiKey is used; if there is
                           // none, or its api is null, the result is null and becomes
                           // Location.Unknown.
                           val service = all(apiKey).firstOrNull() ?: return@durable null
                           val api = service.api ?: return@durable null
                           api.findTestLocation(projectRoot?.id, teamCityAttributes)
                         }
          return location ?: Location.Unknown
        }
      }
    }

    testNodeRunTaskResolver(taskType = taskType, requiresSmartMode = requiresSmartMode) {
      object : TestNodeRunTaskResolver {
        override suspend fun findTestRunTasks(parentRunTask: RunTask, nodes: Set<TestNodeEntity>, projectRoot: ProjectRoot?): Map<RunTask, Set<TestNodeEntity>> {
          val service = all(apiKey).firstOrNull() ?: return emptyMap()
          // Only nodes carrying TeamCity attributes are sent to the service
          val testsWithAttributes = nodes.mapNotNull { node ->
            node.metadata[teamCityAttributesKey]?.let { attrs -> Pair(node.uid, attrs) }
          }.toMap()
          // The service answers with node uids per run task, and each set is mapped back to the
          // entities in nodes, so uids not in nodes are dropped; for example, {A: [u1, u3]} with
          // nodes u1 and u2 gives {A: {u1}}.
          return durable {
            service.api.findTestRunTasks(projectRoot?.id, parentRunTask, testsWithAttributes)
              .mapValues { (_, value) ->
                nodes.filter { it.uid in value }.toSet()
              }
          }
        }
      }
    }
  }
}
