/*
 * Defines the fixed set of empty states the AI chat view can show, each giving its heading,
 * description, input hint, input visibility, keystroke promotions and example prompts. The hint is
 * a composable lambda with a ReadScope receiver, so it is evaluated at composition time and can
 * put live shortcut text into the string. The Default state gets its promotions and history text
 * from the helpers in AiChatEmptyStateKt.
 */
package fleet.ai.frontend.view

import androidx.compose.runtime.Composable
import fleet.ai.frontend.AiActionIds
import fleet.common.isInternalMode
import elnovia.ReadScope
import elnovia.model.CommonTrigger

/**
 * Only WorkspaceInDocker overrides inputVisible, setting it to false; every other state keeps the
 * input shown.
 */
sealed class AiChatEmptyState(
  val title: String,
  val description: String,
  val inputHint: @Composable ReadScope.() -> String,
  val inputVisible: Boolean = true,
  val promotion: List<AiKeystrokePromotion>,
  val examples: List<String>,
) {
  /**
   * listOfNotNull drops the null third entry, so the "/" Commands promotion appears only when
   * isInternalMode() returns true: three promotions then, two otherwise.
   */
  data object Default : AiChatEmptyState(
    title = "AI Assistant",
    description = "Ask AI Assistant different questions or try other AI actions.",
    inputHint = { "Ask AI Assistant. " + historyPlaceHolder() },
    promotion = listOfNotNull(
      AiKeystrokePromotion({ toShortcut(AiActionIds.toggleInlineAiPrompt) }, name = "Ask AI", location = "Editor & Terminal"),
      AiKeystrokePromotion({ toShortcut(CommonTrigger.QuickFixes) }, name = "AI Actions", location = "Editor"),
      if (isInternalMode()) AiKeystrokePromotion({ listOf("/") }, name = "Commands", location = "in Chat") else null
    ),
    examples = emptyList()
  )

  /**
   * The description is passed by position as the second argument, and the hint is an empty string
   * because the input is hidden.
   */
  data object WorkspaceInDocker : AiChatEmptyState(
    title = "Open workspace in Docker",
    "Creates Docker container with all dependencies",
    inputHint = { "" },
    inputVisible = false,
    promotion = emptyList(),
    examples = emptyList(),
  )

  data object NewProjectTemplate : AiChatEmptyState(
    title = "Start new project with AI",
    description = "Describe the type of project you want to work on and which features it should include",
    inputHint = { "Describe desired project" },
    promotion = emptyList(),
    examples = listOf(
      "Create Kotlin project with Ktor",
      "Create Python project with Flask",
      "Create C# project with ASP.NET Core"
    )
  )

  data object UnitTestGeneration : AiChatEmptyState(
    title = "Unit Test Generation with AI",
    description = "Place a cursor on a code construct that you would like to create unit tests for",
    inputHint = { "Unit Test Generation" },
    promotion = emptyList(),
    examples = listOf(
      "Example of test generation"
    )
  )
}
