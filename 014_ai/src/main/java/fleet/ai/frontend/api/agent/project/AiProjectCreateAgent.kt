/*
 * Turns a model's response text into a project tree, file contents and validated files, and drives
 * the project generation agent around that parsing. buildProjectStructure splits the text into
 * chunks and locates the planning, project and content-generation markers. It then parses the tree
 * from the project snippet and reads file snippets before and after the validation marker. The
 * agent's run sends the conversation through stepWithFewShotPrompt, retries failures and reports
 * state through update. checkFilesContent requests generation for expected files that are still
 * blank.
 */
package fleet.ai.frontend.api.agent.project

import fleet.ai.frontend.api.internal.IntermediateChunk
import fleet.ai.frontend.api.internal.buildIntermediateChunks
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectNode
import fleet.common.ai.add
import fleet.common.ai.getAllFiles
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
import fleet.common.settings.querySettingsKey
import fleet.kernel.plugins.PluginScope
import fleet.util.UID
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Returns the project parsed so far with the step reached, so text that is still incomplete yields
 * an early step instead of an error.
 */
internal fun buildProjectStructure(fullMessage: String): Pair<AiProject?, AiProjectStep> {
    val msg = buildIntermediateChunks(fullMessage)
    // Each index is -1 when its marker is absent; planning and content markers are searched in the
    // snippet body, the project marker in its language tag.
    val reasoningTdx = msg.indexOfFirst { it is IntermediateChunk.CodeSnippet && "PLANNING" in it.content }
    val projectTdx = msg.indexOfFirst { it is IntermediateChunk.CodeSnippet && "PROJECT" == it.language }
    val contentTdx = msg.indexOfFirst { it is IntermediateChunk.CodeSnippet && "CONTENT_GENERATION" in it.content }

    if (reasoningTdx < 0 || projectTdx < 0) {
        // Up to four chunks without both markers are read as a reply still reasoning; a longer
        // text lacking them is rejected.
        if (msg.size > 4) {
            throw IllegalStateException("Unexpected project structure")
        }
        return null to AiProjectStep.Reasoning
    }

    val projectTemplate = msg[projectTdx] as IntermediateChunk.CodeSnippet
    // The tree counts as complete only once content generation has started, since before that its
    // last line may still be cut off.
    val projectTree = projectTemplate.parseIncompleteProjectTemplate(contentTdx >= 0)
        ?: return null to AiProjectStep.FileTree

    if (contentTdx < 0) {
        return AiProject(fileTree = projectTree, content = emptyMap(), fullResponse = fullMessage) to
                AiProjectStep.FileTree
    }

    val files = projectTree.getAllFiles()

    // Content must be parsed before validation, because validation overwrites entries of
    // fileContent with corrected snippets.
    val fileContent = parseFilesContent(msg, contentTdx, files)
    val fileValidation = parseFileValidation(msg, files, fileContent)

    val project = AiProject(projectTree, fileContent, fileValidation, fullMessage)

    // The latest stage wins: any validated file gives FileValidation of the last one found,
    // otherwise FileContent names the last key in insertion order.
    return when {
        fileValidation.isNotEmpty() -> project to AiProjectStep.FileValidation(fileValidation.last())
        fileContent.isNotEmpty() -> project to AiProjectStep.FileContent(fileContent.keys.last())
        else -> project to AiProjectStep.FileTree
    }
}

/**
 * Builds a node tree from an indented listing whose first non-blank line is the root; any
 * exception yields null. When full is false, a one-line listing gives null and the final line is
 * skipped as possibly truncated.
 */
private fun IntermediateChunk.CodeSnippet.parseIncompleteProjectTemplate(full: Boolean): AiProjectNode? {
    val projectTree = content
    try {
        val files = projectTree.split("\n").filterNot { it.isBlank() }
        if (files.size == 1 && !full) return null
        val projectRoot = AiProjectNode(name = files.first().trim(), path = files.first().trim())

        // Maps each added node to its parent so the walk can climb back when indentation
        // decreases.
        val indexNodes = mutableMapOf<AiProjectNode, AiProjectNode>()
        var currNode = projectRoot
        // Depth expected for children of currNode; the root's children sit at depth 1.
        var currDepth = 1
        var currPath = projectRoot.path
        files.drop(1).forEachIndexed { idx, next ->
            // every four characters of indentation are one tree level
            val depth = next.indexOfFirst { it.isLetterOrDigit() || it == '.' } / 4
            // Characters before the first letter, digit or dot, such as tree-drawing marks, are
            // dropped from the name.
            val nodeName = next.dropWhile { !it.isLetterOrDigit() && it != '.' }
            if (nodeName.isBlank() || (idx == files.lastIndex - 1 && !full)) return projectRoot

            // Climbs one parent per level: after root/src/main the depth is 3, so a depth-1 line
            // climbs twice back to the root. A depth-0 line finds no parent for the root, and the
            // resulting exception makes the parse return null.
            while (depth < currDepth) {
                currNode = indexNodes[currNode]!!
                currPath = currNode.path
                currDepth--
            }
            val newNode = AiProjectNode(name = nodeName, path = "$currPath/$nodeName")
            indexNodes[newNode] = currNode
            currNode.add(newNode)
            // Only directories become the new parent; after a file, the next line is compared
            // against the same parent.
            if (newNode.isDirectory) {
                currNode = newNode
                currDepth = depth + 1
                currPath = newNode.path
            }
        }
        return projectRoot
    } catch (ignore: Exception) {
        return null
    }
}

/**
 * Each snippet after the validation marker that matches a file counts as validated, and a body
 * other than OK replaces that file's content. With no marker the slice is empty.
 */
private fun parseFileValidation(messages: List<IntermediateChunk>, files: List<AiProjectNode>, fileContent: MutableMap<String, String>) =
    messages.slice(messages.getValidationIdx() + 1..messages.lastIndex).mapNotNull { part ->
        if (part !is IntermediateChunk.CodeSnippet) return@mapNotNull null
        val snippetPath = part.findPathIn(files) ?: return@mapNotNull null
        if (part.content.trim() != "OK") {
            fileContent[snippetPath] = part.content
        }
        snippetPath
    }.toSet()

/**
 * Takes snippets between the content marker and the validation marker or the end; OK bodies and
 * unmatched tags are skipped, and a later snippet for the same path overwrites the earlier one.
 */
private fun parseFilesContent(messages: List<IntermediateChunk>, contentTdx: Int, files: List<AiProjectNode>) =
    messages.slice(contentTdx + 1 until messages.getValidationIdx()).mapNotNull { part ->
        if (part !is IntermediateChunk.CodeSnippet) return@mapNotNull null
        val snippetPath = part.findPathIn(files) ?: return@mapNotNull null
        if (part.content.trim() != "OK") {
            snippetPath to part.content
        } else {
            null
        }
    }.toMap(LinkedHashMap())

/**
 * A tag containing a full path is preferred over one containing only a name: the tag src/Main.kt
 * lacks the path app/src/Main.kt but contains Main.kt, so the first file with that name is used.
 */
private fun IntermediateChunk.CodeSnippet.findPathIn(files: List<AiProjectNode>) =
    files.firstOrNull { language.orEmpty().contains(it.path) }?.path ?: files.firstOrNull { language.orEmpty().contains(it.name) }?.path

/**
 * An index of 0 is treated like not found and becomes size, so slices run to the end.
 */
private fun List<IntermediateChunk>.getValidationIdx() =
    indexOfFirst { it is IntermediateChunk.CodeSnippet && "VALIDATION" in it.content }.let { if (it > 0) it else size }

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
    // Each attempt, retries included, first resets progress to the reasoning step with the initial
    // state.
    update(callback) { AiAgentState.InProgress(initialState, AiProjectStep.Reasoning.progress) }

    val createProjectResult =
      with(AiProjectGeneration) {
        stepWithFewShotPrompt(conversationHistory, callback)
          .mapSuccess(AiProjectCreateAgentRunResultClosure(this@AiProjectCreateAgent, callback))
      }

    // A failed generation is retried until three retries have been spent
    return if (attempts < 3 && createProjectResult.isFailure) {
      run(pluginScope, conversationHistory, callback, attempts + 1)
    } else if (createProjectResult.isFailure) {
      // A failure state is reported only after the last allowed attempt has also failed.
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
    // Trailing slashes are trimmed so joined paths have one separator; all comparisons below are
    // lowercase.
    val projectRoot = project.fileTree.name.trimEnd('/')
    // Files every generated project is expected to contain
    val filesToCheck = setOf(".fleet/run.json", "readme.md", "readme_build.md")
      .map { "$projectRoot/$it".lowercase() }

    val filesWithContent = project.content
      .filterValues { it.isNotBlank() }
      .keys
      .map { it.lowercase() }
      .toSet()
    val allFiles = filesToCheck + project.fileTree.getAllFiles().map { it.path.lowercase() }
    // A file is missing when it has no entry or only blank content, so an empty run.json is
    // regenerated.
    val filesWithoutContent = allFiles.toSet() - filesWithContent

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
    // In debug mode a fixed sample response is parsed without calling the model, and the returned
    // history is empty.
    if (querySettingsKey(aiSettingNewProjectDebug)){
      return Result.success(buildProjectStructure(AiProjectDebugData.projectResponse).first!! to emptyList())
    }else {
      return with(AiProjectGeneration) {
        val timeout = 0.48.toDuration(DurationUnit.SECONDS)
        val promptWithoutSystemMessages = conversationHistory.filter { it.role != AiChatRole.System }
        val promptWithoutFiles = prompt(
          model = actionModelId,
          messages = promptWithoutSystemMessages,
          builder = AiProjectCreateAgentStepWithFewShotPromptClosure3,
        )
        // Partial text goes to the response handler for progress, and Closure5 turns the final
        // text into a project.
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
    // One reference is shared by every wrapped function, starting from the given project.
    val currentProject = AtomicReference<AiProject?>(project)
    @Suppress("UNCHECKED_CAST")
    return (aiProjectFunctions as List<AiAgentFunction<AiProject, AiFunctionArguments>>)
      .map { func ->
        func.function.copy(block = AiProjectCreateAgentFunctionsClosure1x1(currentProject, block, func))
      }
  }
}
