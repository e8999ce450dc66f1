package fleet.ai.frontend.api.agent.project

import fleet.ai.common.prompt
import fleet.ai.common.prompts.actionModelId
import fleet.ai.frontend.api.agent.common.AgentId
import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentFunction
import fleet.ai.frontend.api.agent.common.AiAgentLocalBase
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.ai.frontend.api.internal.AiChatRole
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.AiFunctionArguments
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.toAiChatMessage
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import fleet.ai.frontend.settings.aiSettingNewProjectDebug
import fleet.common.ai.AiProject
import fleet.common.ai.getAllFiles
import fleet.common.settings.querySettingsKey
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Agent that generates a project from the conversation and reports progress through the callback.
 */
internal class AiProjectCreateAgent(
  token: GrazieCloudConfiguration,
  override val sessionId: UID,
  reporter: AiReports.AiReporter,
) : AiAgentLocalBase<AiProject>(
  AgentId.ProjectGeneration,
  token,
  AiProject.empty(),
  sessionId,
  reporter
) {

  override suspend fun run(
    pluginScope: PluginScope,
    history: List<LLMChatMessage>,
    callback: AiAgentClient.Callback<AiProject>,
  ): AiAgentState<AiProject> = run(pluginScope, history.map { it.toAiChatMessage() }, callback, 0)

  private suspend fun run(
    pluginScope: PluginScope,
    conversationHistory: List<AiChatMessage>,
    callback: AiAgentClient.Callback<AiProject>,
    attempts: Int = 0,
  ): AiAgentState<AiProject> {
    // Progress is reported before generation starts, so the client shows the reasoning step even
    // if the request fails.
    update(callback) { AiAgentState.InProgress(initialState, AiProjectStep.Reasoning.progress) }

    val createProjectResult =
      with(AiProjectGeneration) {
        stepWithFewShotPrompt(conversationHistory, callback)
          .mapSuccess(AiProjectCreateAgentRunResultClosure(this@AiProjectCreateAgent, callback))
      }

    // A failed generation is retried until three retries have been spent
    return if (attempts < 3 && createProjectResult.isFailure) {
      // Attempts start at 0, so up to four generations run in total before the failure is
      // reported.
      run(pluginScope, conversationHistory, callback, attempts + 1)
    } else if (createProjectResult.isFailure) {
      update(callback, AiProjectCreateAgentRunClosure4(createProjectResult))
    } else {
      update(callback, AiProjectCreateAgentRunClosure5(createProjectResult))
    }
  }

  internal suspend fun checkFilesContent(
    project: AiProject,
    conversationHistory: List<AiChatMessage>,
    callback: AiAgentClient.Callback<AiProject>,
  ): Result<Pair<AiProject, List<AiChatMessage>>> {
    // Trailing slashes are trimmed so the joined paths have a single separator, e.g. "app/" gives
    // "app/readme.md".
    val projectRoot = project.fileTree.name.trimEnd('/')
    // Files every generated project is expected to contain
    val filesToCheck = setOf(".fleet/run.json", "readme.md", "readme_build.md")
      .map { "$projectRoot/$it".lowercase() }

    // Keys are lowercased so the comparison with the lowercased paths below ignores case; a file
    // holding only whitespace counts as missing.
    val filesWithContent = project.content
      .filterValues { it.isNotBlank() }
      .keys
      .map { it.lowercase() }
      .toSet()
    val allFiles = filesToCheck + project.fileTree.getAllFiles().map { it.path.lowercase() }
    // Duplicates collapse here, so a required file that also appears in the tree is requested only
    // once.
    val filesWithoutContent = allFiles.toSet() - filesWithContent

    // An empty difference means every required and listed file already has non-blank text, so the
    // project is returned unchanged without another model call.
    return if (filesWithoutContent.isEmpty()) {
      Result.success(Pair(project, conversationHistory))
    } else {
      update(callback, AiProjectCreateAgentCheckFilesContentClosure2(project, filesWithoutContent))
      with(AiProjectGeneration) {
        generateFiles(
          project,
          filesWithoutContent.mapTo(HashSet()) { AiProjectGeneration.AiProjectFileRequest(it, "File content according to project structure, file name and file path") })
          .mapSuccess(AiProjectCreateAgentCheckFilesContentClosure4(project, conversationHistory))
      }
    }
  }


  internal suspend fun stepWithFewShotPrompt(
    conversationHistory: List<AiChatMessage>,
    callback: AiAgentClient.Callback<AiProject>,
  ): Result<Pair<AiProject, List<AiChatMessage>>> {
    // With the debug setting on, the canned response is parsed and no model is called; the history
    // is returned empty.
    if (querySettingsKey(aiSettingNewProjectDebug)){
      return Result.success(buildProjectStructure(AiProjectDebugData.projectResponse).first!! to emptyList())
    }else {
      return with(AiProjectGeneration) {
        val timeout = 0.48.toDuration(DurationUnit.SECONDS)
        // System messages are dropped from the history before the prompt is built.
        val promptWithoutSystemMessages = conversationHistory.filter { it.role != AiChatRole.System }
        val promptWithoutFiles = prompt(
          model = actionModelId,
          messages = promptWithoutSystemMessages,
          builder = AiProjectCreateAgentStepWithFewShotPromptClosure3,
        )
        promptWithoutFiles
          .requestLLM(
            timeout = timeout,
            responseHandler = AiProjectCreateAgentStepWithFewShotPromptClosure4(callback)
          )
          .mapSuccess(AiProjectCreateAgentStepWithFewShotPromptClosure5())
      }
    }
  }

  private fun functions(
    project: AiProject,
    block: suspend (AiAgentState<AiProject>) -> Unit,
  ): List<AiFunction<AiFunctionArguments>> {
    // All wrapped functions share this one reference, so an update made by one call is seen by the
    // next.
    val currentProject = AtomicReference<AiProject?>(project)
    @Suppress("UNCHECKED_CAST")
    return (aiProjectFunctions as List<AiAgentFunction<AiProject, AiFunctionArguments>>)
      .map { func ->
        func.function.copy(block = AiProjectCreateAgentFunctionsClosure1x1(currentProject, block, func))
      }
  }
}
