/*
 * Wraps the build-and-open step for a chosen directory in requestWithProgress, scoped to the chat
 * tab, and returns whatever that call returns. The chat, project, directory and message id go to
 * buildAndOpenWorkspace unchanged. It runs inside a coroutine launched from the folder
 * confirmation, so the dialog does not wait for it.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiChatEntity
import fleet.ai.frontend.api.internal.requestWithProgress
import fleet.api.FileAddress
import fleet.common.ai.AiProject
import fleet.kernel.plugins.PluginScope
import fleet.util.UID

internal suspend fun requestProjectInDocker(pluginScope: PluginScope,
                                            chatTab: AiAssistantTabEntity,
                                            chat: AiChatEntity,
                                            project: AiProject,
                                            projectDir: FileAddress,
                                            fromMessage: UID) = requestWithProgress(pluginScope, chatTab) {
  buildAndOpenWorkspace(pluginScope, chat, project, projectDir, fromMessage)
}
