/*
 * Builds three AI-project actions, each requiring a window from the action context, each allowed
 * under supervisor, and two of them doing their work in a coroutine launched in the plugin scope.
 * The chat-tab action stops early when the auth check returns true; otherwise it opens a new
 * project-template chat and sends it a command. The file-preview action builds a non-writable
 * scratch document from a template file inside a change block and then navigates to it.
 */
package fleet.ai.frontend.actions

import fleet.ai.frontend.AiActions
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.internal.AiChatSource
import fleet.ai.frontend.api.internal.navigateAndCreateNewChat
import fleet.ai.frontend.auth.showAiAuthErrorDialogIfNeeded
import fleet.common.ai.AiProject
import fleet.common.document.DocumentEntity
import fleet.common.document.createScratch
import fleet.common.document.location
import fleet.common.language.detectMediaType
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.actions.allowSupervisor
import fleet.frontend.language.languageByFileName
import fleet.frontend.layout.ShowOpts
import fleet.frontend.navigation.navigate
import fleet.frontend.navigation.toNavigationParams
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.launch
import elnovia.model.Action
import elnovia.model.buildAction

fun newAiProjectFromAction(pluginScope: PluginScope, project: AiProject): Action =
    buildAction(
      AiActions.AiProjectCreate.trigger,
      AiActions.AiProjectCreate.name
    ) {
        allowSupervisor()
        val windowReq = required(FleetDataKeys.window)
        // The dynamic part is handed to a separate closure class, which receives the window
        // requirement, plugin scope and project; its behaviour is defined there.
        dynamic(AiProjectActionNewAiProjectFromActionClosure1x1(windowReq, pluginScope, project))
    }


fun aiProjectTabAction(pluginScope: PluginScope): Action =
    buildAction(
      AiActions.AiProjectChatTab.trigger,
      AiActions.AiProjectChatTab.name
    ) {
        allowSupervisor()
        val windowReq = required(FleetDataKeys.window)
        dynamic {
            val window = getValue(windowReq)
            callback {
                pluginScope.launch {
                    // A true result from the auth check ends the coroutine before any chat is
                    // created.
                    if (showAiAuthErrorDialogIfNeeded()) return@launch

                    val chat = navigateAndCreateNewChat(
                      window,
                      null,
                      AiChatSource.NewProjectTemplate,
                      AiChatType.NewProjectTemplate
                    )
                    // Either the returned chat or its send channel may be null, and in both cases
                    // no command is sent.
                    chat?.sendChannel?.send(AiChatCommand.NewProjectTemplateTab)
                }
            }
        }
    }

fun aiProjectFilePreview(pluginScope: PluginScope): Action =
    buildAction(
      AiActions.AiProjectFilePreview.trigger,
      AiActions.AiProjectFilePreview.name
    ) {
        allowSupervisor()
        val windowReq = required(FleetDataKeys.window)
        val projectTemplateFileReq = required(AiDataKeys.projectTemplateFile)
        dynamic {
            val window = getValue(windowReq)
            val projectTemplateFile = getValue(projectTemplateFileReq)
            callback {
                pluginScope.launch {
                    if (showAiAuthErrorDialogIfNeeded()) return@launch
                    // The scratch is created and marked non-writable inside the same change block,
                    // whose result is the entity used for navigation below.
                    val doc = change {
                        // Only the first detected media type is kept, so an empty detection result
                        // gives null.
                        val mediaTypes = detectMediaType(projectTemplateFile.name, null).firstOrNull()
                        val entity = createScratch(
                          text = projectTemplateFile.content,
                          fallbackName = projectTemplateFile.name,
                          mediaType = mediaTypes,
                          languageId = languageByFileName(projectTemplateFile.name, null)?.languageId,
                        )
                        // preview scratches are read-only
                        entity.document[DocumentEntity.writableAttr] = false
                        entity
                    }

                    // The scratch opens under the template file's name, with focus requested and
                    // preview off, in the window taken from the context.
                    navigate(
                      location(doc.document).toNavigationParams(name = projectTemplateFile.name),
                      ShowOpts(requestFocus = true, preview = false, windowEntity = window),
                    )
                }
            }
        }
    }
