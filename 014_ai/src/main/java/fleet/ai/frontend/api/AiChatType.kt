/*
 * Serializable chat kinds, each bound to the empty-state view it shows, where several kinds share
 * one state; the default kind re-reads the tasks-chat setting on each access.
 */
package fleet.ai.frontend.api

import fleet.ai.frontend.settings.aiSettingUseTasksChat
import fleet.ai.frontend.view.AiChatEmptyState
import fleet.common.settings.querySettingsKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
enum class AiChatType(val emptyState: AiChatEmptyState) {
  Tasks(AiChatEmptyState.Default),
  /**
   * LLM is serialized under the name "Default".
   */
  @SerialName("Default")
  LLM(AiChatEmptyState.Default),

  @Deprecated("use AiProject")
  NewProjectTemplate(AiChatEmptyState.NewProjectTemplate),
  AiProject(AiChatEmptyState.NewProjectTemplate),
  WorkspaceInDocker(AiChatEmptyState.WorkspaceInDocker),
  UnitTestGeneration(AiChatEmptyState.UnitTestGeneration);

  companion object {
    val default: AiChatType
      get() = if (aiSettingUseTasksChat.querySettingsKey()) Tasks else LLM
  }
}
