/*
 * Starts a container build from scratch for the project and opens its workspace. The chat and the
 * originating message id are passed on with it.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.agent.project.AiAgentProjectInDockerLocal
import fleet.ai.frontend.api.internal.AiAgentData
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.api.FileAddress
import fleet.common.ai.AiProject
import fleet.kernel.plugins.PluginScope
import fleet.util.UID

internal suspend fun buildAndOpenWorkspace(pluginScope: PluginScope, chat: AiChatEntity, project: AiProject, projectDir: FileAddress, fromMessage: UID) {
  buildContainerAndOpenAiWorkspace(
    pluginScope,
    chat,
    AiAgentData.AiProjectData(project, projectDir, null, null, fromMessage, null),
    workspaceUpdater = AiAgentProjectInDockerLocal.WorkspaceUpdater.fromScratch
  )
}
