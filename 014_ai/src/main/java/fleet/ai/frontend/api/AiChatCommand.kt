/*
 * Defines the commands an AI chat frontend can issue as a sealed hierarchy. Parameterless actions
 * are data objects with a label and slash command; requests carrying prompts, messages, snippets,
 * a document or a directory are data classes. Each subtype fixes its enabled flag in its
 * constructor, and the workspace-related ones take it from aiProjectTemplateAvailable().
 */
package fleet.ai.frontend.api

import ai.grazie.model.task.exec.TaskCall
import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.common.MessagePresentation
import fleet.ai.common.Prompt
import fleet.api.FileAddress
import fleet.common.ai.aiProjectTemplateAvailable
import fleet.common.document.DocumentEntity

/**
 * displayName and command default to empty strings, so subtypes that pass neither have no label or
 * slash command.
 */
sealed class AiChatCommand(
  val displayName: String = "",
  val command: String = "",
  val enabled: Boolean
) {
  data object NewChatTab : AiChatCommand(displayName = "Start New Chat", command = "/chat_new", enabled = true)
  data object Stop : AiChatCommand(displayName = "Stop Responding", command = "/chat_stop", enabled = true)

  data object Regenerate : AiChatCommand(displayName = "Regenerate Response", command = "/chat_regenerate", enabled = true)


  /**
   * The availability check runs once, when this object is first initialized, so its enabled value
   * stays fixed afterwards.
   */
  data object AiProjectChatTab :
    AiChatCommand(displayName = "Generate New Workspace", command = "/workspace_new", enabled = aiProjectTemplateAvailable())

  /**
   * Unlike the object above, each new instance re-evaluates template availability.
   */
  data class AiProjectRequest(val messageVisible: String, val messageFull: String) :
    AiChatCommand(enabled = aiProjectTemplateAvailable())

  data class DeployProjectRequest(val projectDir: FileAddress) :
    AiChatCommand(enabled = aiProjectTemplateAvailable())

  data class SendPrompt(val prompt: Prompt, val presentations: List<MessagePresentation>) : AiChatCommand(enabled = false)

  data class CallTask(val call: TaskCall, val presentation: MessagePresentation) : AiChatCommand(enabled = false)

  data class NewRequest(val message: String, val presentation: MessagePresentation) : AiChatCommand(enabled = false)

  data class AttachSnippets(val snippets: List<AiChatSnippetAttach>) : AiChatCommand(enabled = false)
  /**
   * This is the only data class with enabled true and its own label and slash command, yet it is
   * not in inlineCommands.
   */
  data class GenerateUnitTests(val prompt: Prompt, val presentations: List<MessagePresentation>, val documentUnderTest: DocumentEntity) :
    AiChatCommand(enabled = true, displayName = "Unit Test Generation", command = "/chat_generate_unit_tests")

  companion object {
    /**
     * The list is built on first access, which also initializes AiProjectChatTab and runs its
     * availability check.
     */
    val inlineCommands: List<AiChatCommand> by lazy {
      listOf(
        NewChatTab,
        Stop,
        Regenerate,
        AiProjectChatTab
      )
    }
  }
}
