/*
 * Models chat actions as a sealed hierarchy: data classes carry request payloads, and singleton
 * objects stand for fixed actions. The superclass fields default to an empty name, an empty
 * command and disabled, so only variants that pass them get a slash command.
 */
package fleet.ai.frontend.api

import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.common.MessagePresentation
import fleet.ai.common.Prompt
import fleet.api.FileAddress
import fleet.common.ai.aiProjectTemplateAvailable
import fleet.common.document.DocumentEntity

sealed class AiChatCommand(val displayName: String = "", val command: String = "", val enabled: Boolean = false) {
  //user messages
  data class NewRequest(val message: String, val presentation: MessagePresentation) : AiChatCommand()
  data class New(val prompt: Prompt, val presentations: List<MessagePresentation>) : AiChatCommand()
  data object Regenerate : AiChatCommand(displayName = "Regenerate Response", command = "/chat_regenerate", enabled = true)
  data class AttachSnippets(val snippets: List<AiChatSnippetAttach>) : AiChatCommand()

  /**
   * enabled is read from aiProjectTemplateAvailable() each time an instance is constructed.
   */
  data class NewProjectUserRequest(val messageVisible: String, val messageFull: String) : AiChatCommand(enabled = aiProjectTemplateAvailable())
  data class ProjectInDockerRequest(val projectDir: FileAddress) : AiChatCommand(enabled = aiProjectTemplateAvailable())

  data class GenerateUnitTests(val prompt: Prompt, val presentations: List<MessagePresentation>, val documentUnderTest: DocumentEntity) : AiChatCommand(displayName = "Unit Test Generation", command = "/chat_generate_unit_tests", enabled = true)

  //tab manipulation
  data object NewChatTab : AiChatCommand(displayName = "Start New Chat", command = "/chat_new", enabled = true)
  /**
   * As an object, its enabled is read once, at first access, and then stays fixed.
   */
  data object NewProjectTemplateTab : AiChatCommand(displayName = "Generate New Workspace", command = "/workspace_new", enabled = aiProjectTemplateAvailable())
  data object Stop : AiChatCommand(displayName = "Stop Responding", command = "/chat_stop", enabled = true)
  companion object {
    /**
     * Built on first read and then reused, in this order, including NewProjectTemplateTab even
     * when it is disabled.
     */
    val inlineCommands: List<AiChatCommand> by lazy {
      listOf(NewChatTab, Stop, Regenerate, NewProjectTemplateTab)
    }
  }
}
