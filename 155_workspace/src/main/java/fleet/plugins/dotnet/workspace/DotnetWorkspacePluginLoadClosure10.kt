/*
 * Keeps, for each DotnetProjectApi entity, one project-properties subscription per project
 * descriptor that a query currently requests. Each query emission is diffed against a map of
 * running jobs: jobs for descriptors no longer requested are cancelled, and newly requested
 * descriptors get a launched collector.
 */
package fleet.plugins.dotnet.workspace

import fleet.common.topology.each
import fleet.kernel.queryAsFlow
import fleet.kernel.rete.launchOnEach
import fleet.plugins.dotnet.common.api.DotnetProjectApi
import fleet.plugins.dotnet.common.api.FleetDotnetProjectDescriptor
import fleet.rpc.client.durable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class DotnetWorkspacePluginLoadClosure10 : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    each(DotnetProjectApi).launchOnEach { projectApiEntity ->
      durable {
        // one subscription job per requested project descriptor
        val projectToJob = mutableMapOf<FleetDotnetProjectDescriptor, Job>()
        // Each emission carries the full current request set, so the map is reconciled against it;
        // duplicate descriptors collapse into one hash-set entry and one job.
        queryAsFlow(DotnetWorkspacePluginLoadClosure10x1x1x1(projectApiEntity)).collect { potentialRequests ->
          val currentRequestProjects = potentialRequests.asSequence().map { it.descriptor }.toHashSet()

          val projectsToCancel = projectToJob.filter { !currentRequestProjects.contains(it.key) }
          val projectsToSubscribe = currentRequestProjects.filter { !projectToJob.containsKey(it) }
          // Cancellation runs before new launches; filter on a map returns a new map, so removing
          // entries from projectToJob while iterating projectsToCancel is allowed.
          projectsToCancel.forEach { (project, job) ->
            job.cancel()
            projectToJob.remove(project)
          }
          projectsToSubscribe.forEach { project ->
            projectToJob[project] = launch {
              projectApiEntity.api.subscribeProjectProperties(project)
                .collect(DotnetWorkspacePluginLoadJobClosure10x1x1x2x2x1x1(project, projectApiEntity))
            }
          }
        }
      }
    }
  }
}
