/*
 * Turns a user's request into a project on disk by working with the model and with the Fleet file
 * system. Agent runs go through requestAgent, which either builds a remote agent from staging
 * settings or a local agent on the signed-in user's cloud configuration, then passes every state
 * to a callback and logs a report when a run completes. Direct generation goes through
 * generateFiles: it builds a prompt, asks the model once, reads each code snippet named by a path
 * as a file, validates it, and fails unless the returned paths match the requested ones. The file
 * helpers turn string paths into ProtocolPath values using the serving OS rules, then read, list,
 * write or create trees through FsService or FsApi.
 */
package fleet.ai.frontend.api.agent.project

import ai.grazie.model.llm.chat.v5.LLMChatMessage
import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.Prompt
import fleet.ai.common.countAiTokens
import fleet.ai.common.prompt
import fleet.ai.common.user
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.prompts.aiProjectCreateFilesSystemPrompt
import fleet.ai.frontend.api.requestLlmSync
import fleet.ai.frontend.api.agent.common.AgentId
import fleet.ai.frontend.api.agent.common.AiAgentClient
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.agent.common.createAiRemoteAgent
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.GrazieToken
import fleet.ai.frontend.api.cloud.obtainGrazieCloudConfiguration
import fleet.ai.frontend.api.internal.AiChatMessage
import fleet.ai.frontend.api.internal.AiChatUserMessage
import fleet.ai.frontend.api.internal.AiFunction
import fleet.ai.frontend.api.internal.AiFunctionArguments
import fleet.ai.frontend.api.internal.AiReports
import fleet.ai.frontend.api.internal.toLLMChatMessage
import fleet.api.FileAddress
import fleet.api.FileAttributes
import fleet.api.FsApi
import fleet.api.IOError
import fleet.api.OpenMode
import fleet.api.ProtocolPath
import fleet.api.RpcResult
import fleet.api.child
import fleet.api.createFile
import fleet.api.errorOrNull
import fleet.api.exists
import fleet.api.fileAttributes
import fleet.api.message
import fleet.api.name
import fleet.api.readFile
import fleet.api.writeFile
import fleet.common.FsService
import fleet.common.ai.AiProject
import fleet.common.ai.AiProjectFile
import fleet.common.ai.AiProjectNode
import fleet.common.ai.appendAsTreeOutput
import fleet.common.ai.depth
import fleet.common.ai.sorted
import fleet.common.ai.aiSettingNewProjectToken
import fleet.common.ai.aiSettingNewProjectUrl
import fleet.common.settings.querySettingsKey
import fleet.frontend.layout.ConfirmDialogCommand
import fleet.frontend.util.ValidationError
import fleet.frontend.util.fileError
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.rpc.core.Blob
import fleet.util.UID
import fleet.util.async.catching
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.api.internal.AiChatFunctionCallMessage
import fleet.ai.frontend.api.internal.AiChatFunctionResponseMessage
import fleet.ai.frontend.api.internal.AiStreamEvent
import fleet.ai.frontend.api.internal.callLLMWithFunctions
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

object AiProjectGeneration {
  val logger: KLogger = KLoggers.logger(AiProjectGeneration::class)

  /**
   * Splits filePath on '/' into segments, appends them to this address with child, and joins the
   * resulting path into one string.
   */
  fun FileAddress.absPath(filePath: String): String {
    return child(filePath.split("/")).path.joinToString()
  }

  /**
   * Trims '/' from both ends before splitting, so "/src/main.kt/" becomes the segments src and
   * main.kt under this address's path.
   */
  fun FileAddress.protocolPath(relPath: String): ProtocolPath {
    return path.child(relPath.trim('/').split("/"))
  }

  /**
   * The extension and plain forms would compile to the same JVM signature inside the object, so
   * the plain forms get their own JVM names.
   */
  @JvmName("absPathOf")
  fun absPath(dir: FileAddress, filePath: String): String = dir.absPath(filePath)

  @JvmName("protocolPathOf")
  fun protocolPath(dir: FileAddress, relPath: String): ProtocolPath = dir.protocolPath(relPath)

  /**
   * Null in gives null out. Otherwise the address points at the host serving fsService, with the
   * path parsed by that service's OS rules.
   */
  fun fileAddress(fsService: FsService, absPath: String?): FileAddress? {
    if (absPath == null) return null
    return FileAddress(fsService.servingHost.hostId, ProtocolPath.of(absPath, fsService.os))
  }

  /**
   * Parses the string by the service's OS and defers to the ProtocolPath overload.
   */
  suspend fun readFile(fsService: FsService, path: String?): AiProjectFile? {
    if (path == null) return null
    return readFile(fsService, ProtocolPath.of(path, fsService.os))
  }

  /**
   * Null when the path is null or missing, or when the read fails. Otherwise the result is named
   * after the last segment and holds the joined path and the decoded text.
   */
  suspend fun readFile(fsService: FsService, path: ProtocolPath?): AiProjectFile? {
    if (path == null) return null
    if (!fsService.exists(path)) return null
    val bytes = fsService.readFile(path).getOrNull()
    val content = bytes?.decodeToString() ?: return null
    return AiProjectFile(path.name, path.joinToString(), content)
  }

  /**
   * The listing of a directory as the model reads it: a "path:" line, then one line an entry,
   * "d name" for a directory and "f name" for a file, directories first and each group by name.
   * Null when the directory does not exist or cannot be listed.
   */
  suspend fun listDirectory(fsService: FsService, path: String): String? {
    val protocolPath = ProtocolPath.of(path, fsService.os)
    if (!fsService.exists(protocolPath)) return null
    val files = fsService.listDirectory(protocolPath).getOrNull() ?: return null
    // sortedBy is stable, so sorting by name and then by "not a directory" puts directories first
    // and keeps name order in each group: [b.txt, a.txt, lib/] becomes lib/, a.txt, b.txt.
    return files
      .sortedBy { it.name }
      .sortedBy { !it.isDirectory }
      .joinToString("\n", prefix = "$path:\n") { f -> if (f.isDirectory) "d ${f.name}" else "f ${f.name}" }
  }

  /**
   * Null file gives null. Missing parent directories are created first, then the text is written
   * as a new file if the path does not exist yet and into the existing one otherwise.
   */
  suspend fun writeFile(fsService: FsService, file: AiProjectFile?): RpcResult<Blob, IOError>? {
    if (file == null) return null
    val path = ProtocolPath.of(file.path, fsService.os)
    path.parent()?.let { fsService.createDirectoryAll(it) }
    val share = fsService
    return share.writeFile(path,
                           file.content.encodeToByteArray(),
                           mode = if (!share.exists(path)) OpenMode.New else OpenMode.Existing)
  }

  /**
   * The form that carries a session and a reporter. It runs the agent over the converted history
   * and forwards each state to block. Only a Completed result is logged as a report, with its
   * duration taken from the start time; any other result is returned without a report.
   */
  internal suspend fun requestAgent(
    pluginScope: PluginScope,
    sessionId: UID,
    reporter: AiReports.AiReporter,
    history: List<AiChatMessage>,
    block: suspend (AiAgentState<AiProject>) -> Unit,
  ): AiAgentState<AiProject> {
    val start = System.currentTimeMillis()
    val agent = createAgent(sessionId, reporter)
    val callback = object : AiAgentClient.Callback<AiProject> {
      override suspend fun onUpdate(state: AiAgentState<AiProject>) = block(state)
    }
    // Task messages have no form in the model's history and are left out.
    val result = agent.run(pluginScope, history.mapNotNull { it.toLLMChatMessage() }, callback)
    when (result) {
      is AiAgentState.Completed -> {
        val project = result.data
        AiReports.Project.logCompleted(createReport(sessionId, history, project, start))
      }
      else -> Unit
    }
    return result
  }

  /**
   * The form the chat uses: runs the project agent on the chat's model history under a session of
   * its own, reported as the project feature, and hands every state the agent reports to
   * [updateMessage].
   */
  internal suspend fun requestAgent(
    pluginScope: PluginScope,
    initialMessageHistory: List<LLMChatMessage>,
    updateMessage: suspend (AiAgentState<AiProject>) -> Unit,
  ): AiAgentState<AiProject> {
    val agent = createAgent(UID.random(), AiReports.Project)
    val callback = object : AiAgentClient.Callback<AiProject> {
      override suspend fun onUpdate(state: AiAgentState<AiProject>) = updateMessage(state)
    }
    return agent.run(pluginScope, initialMessageHistory, callback)
  }

  /**
   * Logs a creation report. Leaving started null leaves the report's duration null.
   */
  suspend fun logCreated(sessionId: UID, history: List<AiChatMessage>, project: AiProject, started: Long? = null) {
    AiReports.Project.logCreated(createReport(sessionId, history, project, started))
  }

  /**
   * Measures a finished project. filesCount counts content entries, and linesCount counts '\n'
   * characters, so "a\nb" counts as one line. inTokens measures only the last user message, and
   * followUps is the number of user messages minus one, so a single request gives 0.
   */
  private suspend fun createReport(sessionId: UID, history: List<AiChatMessage>, project: AiProject, started: Long? = null): AiReports.Project.Report {
    val messages = history.filterIsInstance<AiChatUserMessage>()
    val totalFiles = project.content.size
    val totalLines = project.content.values.sumOf { it.count { char -> char == '\n' } }
    val depth = depth(project.fileTree)
    val userPrompt = messages.lastOrNull()?.content.orEmpty()
    return AiReports.Project.Report(
      uid = sessionId,
      linesCount = totalLines,
      filesCount = totalFiles,
      treeDepth = depth,
      inTokens = userPrompt.countAiTokens(),
      outTokens = project.fullResponse.countAiTokens(),
      durationSec = started?.let { (System.currentTimeMillis() - it).toDuration(DurationUnit.MILLISECONDS).inWholeSeconds.toInt() },
      followUps = messages.size - 1,
    )
  }

  /**
   * A staging URL and token in settings select the remote agent, started with an empty project
   * state and the local project functions. Otherwise the local AiProjectCreateAgent is used once a
   * cloud configuration exists.
   */
  private suspend fun createAgent(sessionId: UID, reporter: AiReports.AiReporter): AiAgentClient<AiProject> {
    val staging = obtainStagingConfig()
    return if (staging != null) {
      createAiRemoteAgent(cloudConfiguration = staging,
                          agentId = AgentId.ProjectGeneration,
                          emptyState = AiProject.empty(),
                          localFunctions = aiProjectFunctions)
    }
    else {
      // Waits until the signed-in user's cloud configuration is available before building the
      // local agent.
      val source = waitForNotNull { createAgentConfigSource() }
      AiProjectCreateAgent(source, sessionId, reporter)
    }
  }

  /**
   * Writes the project tree breadth first, starting with the root's children. A directory's
   * children are queued only after the directory itself is created, so every parent exists before
   * anything goes into it. For example, src then src/main.kt. A file whose node.path has no entry
   * in content is created empty.
   */
  suspend fun createOnFs(fs: FsApi, root: FileAddress, project: AiProject) {
    val queue = ArrayDeque<Pair<AiProjectNode, ProtocolPath>>()
    project.fileTree.children.forEach { node -> queue.addLast(node to root.path) }
    while (queue.isNotEmpty()) {
      val (node, parent) = queue.removeFirst()
      if (!node.isFile) {
        val dir = parent.child(listOf(node.name))
        fs.createDirectoryAll(dir)
        node.children.forEach { node -> queue.addLast(node to dir) }
      }
      else {
        val file = parent.child(listOf(node.name))
        val content = project.content[node.path] ?: ""
        fs.createFile(file, content.toByteArray())
      }
    }
  }

  /**
   * Each key is trimmed of '/' and split, then placed under the root of projectDir's path rather
   * than under projectDir itself, so keys are read as full paths from that root. Files that
   * already exist are left untouched. The first failed write throws with the path and the IO
   * message and stops the loop, and files written before it stay. The input map is returned as
   * given.
   */
  suspend fun writeToFs(fs: FsService, projectDir: FileAddress, files: Map<String, String>): Map<String, String> {
    for ((path, content) in files) {
      val file = ProtocolPath(projectDir.path.root, path.trim('/').split("/"))
      val share = fs

      if (!share.exists(file)) {
        file.parent()?.let { parent -> fs.createDirectoryAll(parent) }
        val result = share.writeFile(
          file,
          content.encodeToByteArray(),
          mode = OpenMode.New
        )
        when (result) {
          is RpcResult.Failure<*> -> {
            error("IO error for file '$path' ${result.errorOrNull()?.message()}")
          }
          else -> Unit
        }
      }
    }
    return files
  }

  /**
   * Checks run in order and the first one that fails is returned: the service is present, the path
   * is a directory (missing attributes count as not a directory), the directory is writable, it
   * can be listed, and it has no entries apart from hidden ones. Null means the directory can be
   * used.
   */
  suspend fun validatePath(fsService: FsService?, file: FileAddress): ChatMessageMeta.Error? {
    if (fsService == null) {
      return ChatMessageMeta.Error("File system is not available", "")
    }
    val fs = fsService
    val attr: FileAttributes? = fs.fileAttributes(file.path).getOrNull()
    if (attr == null || !attr.isDirectory) {
      return ChatMessageMeta.Error("File '${file.path}' is not a directory", "")
    }
    if (attr.isReadonly) {
      return ChatMessageMeta.Error("Directory '${file.path}' is read only", "")
    }
    // Hidden entries (names starting with a dot) do not make the directory count as taken.
    val files = fs.listDirectory(file.path).getOrNull()?.filterNot { it.name.startsWith(".") }
                ?: return ChatMessageMeta.Error("Failed to list files for ${file.path}", "")
    if (files.isNotEmpty()) {
      return ChatMessageMeta.Error("Directory is not empty '${file.path}'", "")
    }
    return null
  }

  /**
   * For a confirm dialog: a usable directory closes it. Otherwise the error's title is reported
   * through validation as an IO error and the dialog stays open.
   */
  suspend fun validatePath(
    fsService: FsService?,
    file: FileAddress,
    validation: suspend (ValidationError) -> Unit,
  ): ConfirmDialogCommand {
    val validate = validatePath(fsService, file) ?: return ConfirmDialogCommand.CLOSE
    validation(fileError(IOError.Other(validate.title)))
    return ConfirmDialogCommand.KEEP_OPEN
  }

  /**
   * On success, returns transform's own Result unchanged. On failure, passes the same exception on
   * in a new failure without calling transform.
   */
  internal suspend fun <R, T> Result<T>.mapSuccess(transform: suspend (T) -> Result<R>): Result<R> {
    return if (isSuccess) transform(getOrNull() as T) else Result.failure(exceptionOrNull()!!)
  }

  /**
   * Like mapSuccess, but transform returns a plain value and runs under catching, which turns it
   * into the Result.
   */
  internal suspend fun <R, T> Result<T>.mapSuccessCatching(transform: suspend (T) -> R): Result<R> {
    return if (isSuccess) catching { transform(getOrNull() as T) } else Result.failure(exceptionOrNull()!!)
  }

  /**
   * Unwraps instead of wrapping: returns the transformed success value, or throws the stored
   * exception.
   */
  internal fun <R, T> Result<T>.mapValue(transform: (T) -> R): R {
    return if (isSuccess) transform(getOrNull() as T) else throw exceptionOrNull()!!
  }

  /** [mapValue] of [result], for callers that pass the result as an argument. */
  @JvmName("mapValueOf")
  internal fun <R, T> mapValue(result: Result<T>, transform: (T) -> R): R = result.mapValue(transform)

  /**
   * Streams the model's answer to this prompt. [responseHandler] gets the text received so far, at
   * most once per [timeout] while it streams and once more with the whole text. The result is the
   * whole text with the function calls and responses the model made on the way, or the failure.
   */
  internal suspend fun Prompt.requestLLM(
    timeout: Duration,
    responseHandler: suspend (String) -> Unit = {},
  ): Result<Pair<String, List<AiChatMessage>>> {
    val prompt = this
    // Waits until a cloud configuration can be obtained before opening the client.
    val configuration = waitForNotNull { obtainGrazieCloudConfiguration().valueOrNull() }
    return catching {
      val message = StringBuilder()
      val history = mutableListOf<AiChatMessage>()
      // The throttle clock starts at the call, so the first partial update comes only after more
      // than timeout has passed since the request began.
      var last = System.currentTimeMillis()
      // Function calls and their responses are recorded in the order the stream reports them.
      // Going over the function call limit throws, and catching turns that into a failure. Events
      // of any other kind are ignored.
      withGrazieClient(configuration) { client ->
        callLLMWithFunctions(client, prompt, null).collect { event ->
          when (event) {
            is AiStreamEvent.AIExceededLimitOfFunctionCalls -> error("Too many function calls")
            is AiStreamEvent.AiFunctionEvent.AiFunctionCall<*> ->
              history.add(AiChatFunctionCallMessage(event.function.name, event.rawArguments))
            is AiStreamEvent.AiFunctionEvent.AiFunctionResponse<*> ->
              history.add(AiChatFunctionResponseMessage(event.function.name, event.result.orEmpty()))
            is AiStreamEvent.AiMessage -> {
              message.append(event.message)
              // With a 500 ms timeout and chunks arriving at 200, 600 and 900 ms, the handler runs
              // at 600 but not at 900, because only 300 ms have passed since the last call.
              if (System.currentTimeMillis() - last > timeout.inWholeMilliseconds) {
                last = System.currentTimeMillis()
                responseHandler(message.toString())
              }
            }
            else -> {}
          }
        }
      }
      // This final call always happens once the stream ends, even if the same text was just
      // delivered.
      responseHandler(message.toString())
      message.toString() to history.toList()
    }
  }

  /**
   * Renders the sorted tree, then each file as a fenced block whose type is its path. That is the
   * same snippet form readFileSnippets parses back. The title replaces the default heading with
   * its surrounding newlines.
   */
  internal fun AiProject.description(title: String? = null): StringBuilder {
    val builder = StringBuilder()
    builder.append(title ?: "\nProject file tree:\n")
    fileTree.sorted().appendAsTreeOutput(builder)
    builder.append("\n\n")
    builder.appendLine("Project files content:")
    content.forEach { (path, content) ->
      builder.appendLine()
      builder.appendLine("```$path")
      builder.appendLine(content)
      builder.appendLine("```")
    }
    return builder
  }

  internal fun createDevcontainerJson(projectDir: FileAddress, dockerfile: String): AiProjectFile {
    // Lines are lowercased first, so "EXPOSE" matches, but a line with leading spaces does not.
    // "EXPOSE 8080/tcp 9000 $PORT" yields 8080 and 9000: the protocol suffix is cut off and
    // anything that is not a number is dropped.
    val ports = dockerfile
      .lines()
      .map { it.lowercase() }
      .mapNotNull { line ->
        if (line.startsWith("expose")) {
          line.replace("expose", "").trim().split(Regex("\\s+")).map { it.substringBefore('/') }.filter { it.toIntOrNull() != null }
        }
        else {
          null
        }
      }
      .flatten()
    // The file sits at devContainerJsonPath under projectDir. The container name is the directory
    // name followed by "-fleet-container", and the Dockerfile is referenced by the relative name
    // "Dockerfile".
    return AiProjectFile(
      name = devContainerJsonPath.substringAfterLast('/'),
      path = projectDir.absPath(devContainerJsonPath),
      content = """
        {
          "name": "${projectDir.name}-fleet-container",
          "forwardPorts": [${ports.joinToString(",")}],
          "build": {
            "dockerfile": "Dockerfile"
          },
          "workspaceFolder": "/home/root/app"
        }
        """.trimIndent()
    )
  }


  /**
   * Generate file content for selected paths based on user prompt
   *
   * NOTE: Should not be used as API
   */
  internal suspend fun generateFiles(
    prompt: Prompt,
    paths: List<String>,
    validate: (AiProjectFile) -> Result<AiProjectFile> = { Result.success(it) },
  ): Result<Map<String, AiProjectFile>> {
    // The model must answer with exactly the given paths, or the result is a failure.
    return generateFilesImpl(prompt, paths, validate)
  }

  internal suspend fun generateFiles(
    project: AiProject,
    requests: Set<AiProjectFileRequest>,
    temperature: Double? = null,
    validate: (AiProjectFile) -> Result<AiProjectFile> = { Result.success(it) },
  ): Result<Map<String, AiProjectFile>> {
    // One user message on the action model, with the optional temperature passed through.
    val prompt = prompt(actionModelId, temperature = temperature) { user(generateFilesPrompt(requests, project)) }
    return generateFilesImpl(prompt, requests.map { it.path }, validate)
  }

  private suspend fun generateFilesImpl(
    prompt: Prompt,
    requestPaths: List<String>,
    validate: (AiProjectFile) -> Result<AiProjectFile>,
  ): Result<Map<String, AiProjectFile>> {
    // Any exception from the request, from parsing or from validate becomes a failed Result.
    return catching {
      val files = generate<AiProjectFile>(prompt, validate)
      val filesByPath = files.associateBy { it.path }
      // Compares sets, so order does not matter. A repeated path in the answer collapses to its
      // last snippet, but a missing or extra path fails. For example, a request for [a, b]
      // answered with only a fails. The error message shortens each file's content to 20
      // characters.
      if (filesByPath.keys != requestPaths.toHashSet()) {
        val responseCleared = files.map { file -> file.copy(content = file.content.take(20) + "...") }
        error("AI response does not match to request [request=$requestPaths, response=$responseCleared]")
      }
      filesByPath
    }
  }

  /**
   * The request for [generateFiles]: the instructions on how to answer (every file in a code
   * snippet whose type is the file's path), the files wanted with what each must hold, and the
   * project so far.
   */
  private fun generateFilesPrompt(requests: Set<AiProjectFileRequest>, project: AiProject): String = buildString {
    // The fixed instructions come first, then one line per requested file with its requirements,
    // then the current project as context.
    appendLine(aiProjectCreateFilesSystemPrompt)
    appendLine()
    appendLine("Create these files, each in its own code snippet with the file path as the snippet type:")
    requests.forEach { request -> appendLine("- ${request.path}: ${request.requirements}") }
    append(project.description())
  }

  /**
   * Asks the model with [prompt] and reads what it answers: every code snippet whose type is a
   * path (```/path/to/file) is one file, the path as written and the name its last segment. Each
   * one must pass [validate]; the first that does not fails the call.
   */
  private suspend inline fun <reified T> generate(prompt: Prompt, validate: (T) -> Result<T>): List<T> {
    // A failed request is thrown here and reaches the caller's catching.
    val answer = requestLlmSync(prompt).getOrThrow()
    return readFileSnippets(answer).map { file ->
      val item = file as? T ?: error("Cannot read ${T::class.simpleName} from the answer")
      validate(item).getOrThrow()
    }
  }

  /**
   * Group 1 is the snippet type: one or more characters that are neither a newline nor a backtick.
   * Group 2 is the shortest text up to the closing fence, and it may span lines.
   * "```/src/a.kt\nfun a()\n```" gives "/src/a.kt" and "fun a()", without the final newline.
   */
  private val fileSnippetRegex = Regex("```([^\\n`]+)\\n(.*?)\\n?```", RegexOption.DOT_MATCHES_ALL)

  /** The files of an answer, one for each code snippet that names a path as its type. */
  internal fun readFileSnippets(answer: String): List<AiProjectFile> =
    fileSnippetRegex.findAll(answer)
      .map { match -> match.groupValues[1].trim() to match.groupValues[2] }
      .filter { (path, _) -> path.contains('/') }
      .map { (path, content) -> AiProjectFile(path.substringAfterLast('/'), path, content) }
      .toList()

  /**
   * A line counts as an instruction only when it starts with it, ignoring case. ENTRYPOINT is
   * checked before WORKDIR, so a file with an ENTRYPOINT line and no WORKDIR line reports the
   * ENTRYPOINT error. On success the same file is returned.
   */
  internal fun validateDockerfile(dockerfile: AiProjectFile): Result<AiProjectFile> {
    return runCatching {
      val lines = dockerfile.content.lines()
      if (lines.any { it.startsWith("entrypoint", ignoreCase = true) }) {
        error("'CMD' docker command must be used instead of 'ENTRYPOINT'")
      }
      if (lines.none { it.startsWith("workdir", ignoreCase = true) }) {
        error("'WORKDIR' docker command must be used")
      }
      dockerfile
    }
  }

  /**
   * Wraps callback as a model-callable function named NotifyUserAboutFatalError that takes
   * AbortArgs.
   */
  internal fun notifyUserAboutFatalErrorTool(
    callback: suspend (AbortArgs) -> String,
  ): AiFunction<AbortArgs> {
    return AiFunction(
      name = "NotifyUserAboutFatalError",
      description = "Notifies user about unrecoverable error with meaningful message to user",
      AbortArgs::class,
      callback
    )
  }


  /**
   * Each property is read from rawParameters through parameter, with the description given next to
   * it.
   */
  class AbortArgs(rawParameters: Map<String, Any?>) : AiFunctionArguments(rawParameters) {
    val title: String by parameter("Short title of error message")
    val message: String by parameter("Markdown text with instruction to fix failure")
  }

  /**
   * @see [AiProjectGeneration.generateFiles].
   */
  data class AiProjectFileRequest(
    val path: String,
    val requirements: String,
  )

  /**
   * The cloud configuration of the signed-in user that the local project agent talks through; null
   * while there is none.
   */
  private fun createAgentConfigSource(): GrazieCloudConfiguration? =
    obtainGrazieCloudConfiguration().valueOrNull()

  // Staging agent is used only when both the URL and the token settings are non-blank
  private fun obtainStagingConfig(): GrazieCloudConfiguration? {
    val url = querySettingsKey(aiSettingNewProjectUrl).takeIf { it.isNotBlank() } ?: return null
    val token = querySettingsKey(aiSettingNewProjectToken).takeIf { it.isNotBlank() } ?: return null
    return GrazieCloudConfiguration.from(url, GrazieToken(token))
  }

  /**
   * Relative to the project directory. createDevcontainerJson resolves it with absPath and names
   * the file after its last segment.
   */
  val devContainerJsonPath = ".fleet/devcontainer.json"
  val dockerfilePath = ".fleet/Dockerfile"
}
