/*
 * Registers the AI daemon's remote APIs with the frontend services named "AiDaemon". DaemonApi is
 * served by an AiDaemonApi bound to the given plugin scope, and ProjectRootsHookApi by
 * AiDaemonProjectRootsHookApi.
 */
@file:JvmName("AiDaemonKt")

package fleet.ai.frontend.editor

import fleet.api.ProjectRootsHookApi
import fleet.common.topology.register
import fleet.frontend.topology.frontendServices
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.remoteApiDescriptor

private val apis = setOf(DaemonApi::class.qualifiedName!!)

fun ContributionScope.registerAiDaemon(pluginScope: PluginScope) {
  frontendServices("AiDaemon") {
    register(
      remoteApiDescriptor<DaemonApi>(),
      AiDaemonApi(pluginScope))
    register(
      remoteApiDescriptor<ProjectRootsHookApi>(),
      AiDaemonProjectRootsHookApi())
  }
}
