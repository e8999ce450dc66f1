/*
 * Runs the AI assistant chat on top of the entity database. A worker is started for each
 * AiAssistantTabEntity. handleChatCommands reads that tab's command channel, and handleChatCommand
 * turns each command into chat components before calling requestAiWithChatHistory. That function
 * routes by chat type to a streaming model request, a project deploy or unit-test generation, each
 * wrapped in requestWithProgress. requestWithProgress stores the running saga on the tab as
 * currentRequest, so Stop can cancel it. Answers are written into a visible message entity, and
 * updateMessageWithNewChunk appends streamed text to it and rebuilds its chunk list each time.
 * Chat order is always taken from component time.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.model.cloud.exceptions.HTTPStatusException
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.MessagePresentation
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.prompts.aiProjectSystemPrompt
import fleet.ai.common.prompts.cheapActionModelId
import fleet.ai.frontend.toUserVisibleMessage
import fleet.ai.frontend.actions.aiProjectDeploy
import fleet.ai.frontend.actions.localProjectDeploy
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.requestLlmSync
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.auth.showAiAuthErrorDialogIfNeeded
import fleet.ai.frontend.functions.AiProjectFunction
import fleet.ai.frontend.functions.QuestionUserArguments
import fleet.ai.frontend.functions.QuestionUserFunc
import fleet.ai.frontend.functions.RunGitCommandFunctionArguments
import fleet.ai.frontend.functions.RunTerminalCommandFunctionArguments
import fleet.ai.frontend.functions.callQAServiceFunction
import fleet.ai.frontend.functions.getCurrentCode
import fleet.ai.frontend.functions.getFile
import fleet.ai.frontend.functions.getObject
import fleet.ai.frontend.functions.isChatGitEnabled
import fleet.ai.frontend.functions.isChatTerminalEnabled
import fleet.ai.frontend.functions.runGitCommandFunction
import fleet.ai.frontend.functions.runTerminalCommandFunction
import fleet.ai.frontend.settings.isChatFunctionsEnabled
import fleet.ai.frontend.testspark.api.TestSuiteEntity
import fleet.ai.frontend.testspark.api.getOrCreateTestSuiteDocument
import fleet.api.name
import fleet.common.ai.AiProject
import fleet.common.ai.aiProjectTemplateAvailable
import fleet.common.document.location
import fleet.common.document.locationFileAddress
import fleet.frontend.document.mutate
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.layout.WindowEntity
import fleet.frontend.layout.lastFocusedWindow
import fleet.frontend.navigation.navigate
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.saga
import fleet.kernel.shared
import fleet.kernel.waitForNotNull
import fleet.kernel.withEntities
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.worker
import fleet.kernel.rete.asValuesFlow
import fleet.kernel.rete.each
import fleet.kernel.rete.launchOnEach
import fleet.kernel.rete.query
import fleet.util.UID
import fleet.util.async.catching
import fleet.util.channels.channels
import fleet.util.logging.KLoggers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicReference

private val logger = KLoggers.logger()

/**
 * Placeholder name for a new chat. updateChatTitleWithSummarizedMessages renames only chats that
 * still carry exactly this name.
 */
const val EmptyChatName = "Empty Chat"

/**
 * Registers the chat view type, the recent-chat action and the worker that starts a command loop
 * per chat tab.
 */
fun ContributionScope.aiChatEntrypoint(pluginScope: PluginScope) {
  registerAiChatViewType()
  registerGotoRecentChatAction()
  registerChatEventLoopWorker(pluginScope)
}

/**
 * Suspends until the chat has at least two components and the tab is not waiting for a response.
 * It then returns the payload messages in time order. The size check counts every component,
 * attachments included, so the result can hold fewer than two messages.
 */
private suspend fun collectMessagesForTitleSummarization(chatTabEntity: AiAssistantTabEntity): List<AiChatMessage> {
  val chat = chatTabEntity.chat

  // emits the chat components only while the tab is not waiting for a response
  val componentQuery = query {
    ChatComponentEntity.parentChatAttr.entities(chat).takeIf { !chatTabEntity.waitingForResponse() }
  }
  // The query yields null while a response is pending, and filterNotNull skips those snapshots, so
  // first only sees settled states.
  val components = componentQuery.asValuesFlow().filterNotNull()
  val payloads = components
    .first { it.size >= 2 }
    .sortedBy { it.time }
    .filterIsInstance<ChatPayloadComponentEntity>()
  return payloads.map { it.message }
}

internal suspend fun updateChatTitleWithSummarizedMessages(
  chatTabEntity: AiAssistantTabEntity,
) {
  val chat = chatTabEntity.chat
  // Chats that already have a name are never summarized again.
  if (chat.name != EmptyChatName) return
  val messages = collectMessagesForTitleSummarization(chatTabEntity)

  // Uses the cheaper model id, since only a short title is wanted from the collected messages.
  val prompt = prompt(cheapActionModelId, messages) {
    AiChatUpdateChatTitleWithSummarizedMessagesChatNameClosure(this)
  }

  requestLlmSync(prompt, chat.uid, AiReports.ChatSummary(chat.source))
    .onSuccess { chatName ->
      val chatName = chatName.replace(".", "")
      change {
        // The placeholder is checked again inside the transaction, because the name may have
        // changed while the request was running. If it was renamed in the meantime, that name is
        // kept as it is.
        if (chat.name == EmptyChatName) {
          chat[AiChatEntity.nameAttr] = chatName
        }
      }
    }.onFailure { exception ->
      logger.warn(exception, "Chat title failed")
    }
}

private fun ContributionScope.registerChatEventLoopWorker(pluginScope: PluginScope) {
  worker {
    each(AiAssistantTabEntity).launchOnEach(AiChatRegisterChatEventLoopWorkerClosure1x1(pluginScope))
  }
}

/**
 * collectLatest cancels the handling of a command that is still running as soon as the next
 * command arrives. consumeAsFlow lets the channel be collected only once and cancels it when
 * collection ends.
 */
internal suspend fun handleChatCommands(pluginScope: PluginScope, chatTabEntity: AiAssistantTabEntity) {
  coroutineScope {
    val chat = chatTabEntity.chat
    chatTabEntity.receiveChannel.consumeAsFlow().collectLatest(AiChatHandleChatCommandsClosure2x1(chatTabEntity, chat, pluginScope))
  }
}

internal suspend fun handleChatCommand(
  command: AiChatCommand,
  chatTabEntity: AiAssistantTabEntity,
  chat: AiChatEntity,
  pluginScope: PluginScope,
) {
  // When the auth dialog is shown, the command is dropped without touching the chat.
  if (showAiAuthErrorDialogIfNeeded()) return

  // Branches that return exit without a new request. NewRequest, CallTask, SendPrompt,
  // AiProjectRequest and GenerateUnitTests fall through to requestAiWithChatHistory at the end.
  when (command) {
    is AiChatCommand.Regenerate -> {
      // Regeneration restarts from the latest user message. Everything after it is deleted, but
      // the message itself is kept, because inclusive is false.
      val messageToRegen = chat.messages().lastOrNull { it.isUserMsg() }
      when (messageToRegen) {
        is ChatMessageEntity -> {
          chat.deleteHistoryUntil(messageToRegen, inclusive = false)
          requestAiWithChatHistory(chatTabEntity, pluginScope, regeneration = true)
        }
        is ChatAgentMessageEntity -> {
          when (val data = messageToRegen.data) {
            is AiAgentData.AiProjectData -> {
              // For agent messages the history is trimmed inside requestWithProgress, so the
              // deletion runs as part of the tracked and cancellable request.
              requestWithProgress(pluginScope, chatTabEntity) {
                chat.deleteHistoryUntil(messageToRegen, inclusive = false)
                aiProjectDeploy(pluginScope, chat, data)
              }
            }
            is AiAgentData.DependenciesData -> {
              requestWithProgress(pluginScope, chatTabEntity) {
                chat.deleteHistoryUntil(messageToRegen, inclusive = false)
                localProjectDeploy(pluginScope, chatTabEntity.chat, data.projectDir)
              }
            }
            is AiAgentData.Empty -> {
              logger.error { "Unexpected regenerate message" }
            }
          }
        }
        // If the chat has no user message, there is nothing to regenerate.
        null -> {
          return
        }
      }
      return
    }
    AiChatCommand.Stop -> {
      // Cancelling the saga and clearing currentRequest happen in one transaction.
      // requestWithProgress then finds no request left to await.
      change {
        chatTabEntity.currentRequest?.cancel()
        update(chatTabEntity) {
          it[AiAssistantTabEntity.currentRequest] = null
        }
      }
      return
    }
    is AiChatCommand.NewRequest -> {
      val prompt = prompt(actionModelId) {
        user(command.message)
      }
      // The prompt holds one user message, matching the single presentation, so index 0 pairs them
      // in addMessagesToChat.
      addMessagesToChat(prompt.messages, listOf(command.presentation), chat)
    }
    is AiChatCommand.CallTask -> {
      addMessagesToChat(listOf(command.call.toAiChatMessage()), listOf(command.presentation), chat)
    }
    is AiChatCommand.SendPrompt -> {
      addMessagesToChat(command.prompt.messages, command.presentations, chat)
    }
    is AiChatCommand.DeployProjectRequest -> {
      requestWithProgress(pluginScope, chatTabEntity) {
        localProjectDeploy(pluginScope, chatTabEntity.chat, command.projectDir)
      }
      return
    }
    is AiChatCommand.NewChatTab,
    is AiChatCommand.AiProjectChatTab -> return
    is AiChatCommand.AiProjectRequest -> {
      // The system prompt is added only if the first component is not already a system message.
      // Repeated project requests therefore do not stack system prompts.
      val hasSystemMessage = (chat.messages().firstOrNull() as? ChatMessageEntity)?.message is AiChatSystemMessage
      val prompt = prompt(actionModelId) {
        if (!hasSystemMessage) {
          system(aiProjectSystemPrompt)
        }
        user(command.messageFull)
      }
      // Messages and presentations are built in lockstep. A first request gives [system, user]
      // with [Hidden, Plain], and a later one gives [user] with [Plain].
      addMessagesToChat(
        prompt.messages,
        buildList {
          if (!hasSystemMessage) {
            this.add(MessagePresentation.Hidden)
          }
          this.add(MessagePresentation.Text.Plain(command.messageVisible))
        },
        chat,
      )
    }
    is AiChatCommand.AttachSnippets -> {
      // Attaching snippets only stores them; no model request is started.
      change {
        shared(AiChatHandleChatCommandClosure8x1(command, chat))
      }
      return
    }
    is AiChatCommand.GenerateUnitTests -> {
      // Takes the text after the last dot of the file name: "FooTest.kt" gives "kt". "Makefile",
      // or a missing path, gives "".
      val extension = command.documentUnderTest.locationFileAddress?.path?.name?.substringAfterLast(".", "") ?: ""
      val testSuiteEntity = change {
        shared(AiChatHandleChatCommandTestSuiteEntityClosure1x1(chat, extension, command))
      }
      // Launched in pluginScope rather than in the command collector's scope, so the next command
      // cancelling this handler does not stop the launched job.
      pluginScope.launch {
        withEntities(testSuiteEntity) {
          AiChatHandleChatCommandClosure7x1(command, testSuiteEntity).invoke(this)
        }
      }
      addMessagesToChat(command.prompt.messages, command.presentations, chat)
    }
  }
  requestAiWithChatHistory(chatTabEntity, pluginScope)
}

internal suspend fun requestAiWithChatHistory(
  chatTabEntity: AiAssistantTabEntity,
  pluginScope: PluginScope,
  regeneration: Boolean = false,
) {
  // A chat without a type uses AiChatType.default, the same fallback createAiAssistantTabEntity
  // stores on the tab.
  when (val chatType = chatTabEntity.chat.type ?: AiChatType.default) {
    AiChatType.Tasks,
    AiChatType.LLM -> requestWithProgress(pluginScope, chatTabEntity) {
      // Suspends until a cloud configuration is available, then runs the request with that
      // configuration active.
      val configuration = waitForNotNull(AiChatRequestAiWithChatHistoryConfigurationClosure2x1)
      withActiveGrazieConfiguration(configuration, AiChatRequestAiWithChatHistoryClosure2x1(pluginScope, chatTabEntity, configuration, chatType))
    }
    // Docker workspace chats are not expected to reach this path and throw here.
    AiChatType.WorkspaceInDocker -> error("Unexpected call")
    AiChatType.AiProject,
    AiChatType.NewProjectTemplate -> requestWithProgress(pluginScope, chatTabEntity) {
      val chat = chatTabEntity.chat
      createNewVisibleMessage(pluginScope, chat, block = AiChatRequestAiWithChatHistoryClosure3x1(pluginScope, chatTabEntity))
    }
    AiChatType.UnitTestGeneration -> requestWithProgress(pluginScope, chatTabEntity) {
      // The test suite is found through the chat uid. If it is missing, the request ends after
      // logging and applying a change.
      val testSuiteEntity = TestSuiteEntity.aiChatIdAttr.entity(chatTabEntity.chat.uid)
      if (testSuiteEntity == null) {
        logger.warn("TestSuiteEntity for chat with UID '${chatTabEntity.chat.uid}' not found")
        change(AiChatRequestAiWithChatHistoryClosure4x1)
        return@requestWithProgress
      }
      val testSuiteDocument = getOrCreateTestSuiteDocument(testSuiteEntity.uid, testSuiteEntity.snippet, testSuiteEntity.filename, testSuiteEntity.languageId, testSuiteEntity.mediaType)
      // The generated test document is opened in the last focused window before the answer message
      // is created.
      navigate(testSuiteDocument.document.location(), ShowOpts(
        window = lastFocusedWindow()
      ))
      val chat = chatTabEntity.chat
      createNewVisibleMessage(pluginScope, chat, block = AiChatRequestAiWithChatHistoryClosure4x2(regeneration, chatTabEntity, testSuiteEntity, testSuiteDocument))
    }
  }
}

/**
 * Stores a saga started in pluginScope as the tab's currentRequest, then awaits it through the
 * entity, so a Stop that cleared the field leaves nothing to await. The saga's failure is captured
 * from the awaited result. Whether it succeeds or fails, the finally block passes that error, or
 * null, with the last visible meta component to a change.
 */
suspend fun requestWithProgress(pluginScope: PluginScope, chatTabEntity: AiAssistantTabEntity, request: suspend () -> Unit) {
  change {
    update(chatTabEntity) {
      it[AiAssistantTabEntity.currentRequest] = pluginScope.saga(chatTabEntity) {
        AiChatRequestWithProgressClosure2x1x1(request).invoke(this)
      }
    }
  }
  // Set in try and read in finally. If the await itself throws, it stays null.
  val error = AtomicReference<Throwable?>()
  try {
    error.set(chatTabEntity.currentRequest?.await()?.exceptionOrNull())
  }
  finally {
    // Nothing is updated when the chat has no visible meta component.
    chatTabEntity.chat.lastMessageWithMeta()?.let {
      pluginScope.changeAsync {
        shared(AiChatRequestWithProgressClosure3x1(error, it))
      }
    }
  }
}

/**
 * Writes all messages in one transaction. presentations[i] decides how messages[i] is stored, so
 * presentations must have at least as many entries as messages.
 */
internal suspend fun addMessagesToChat(
  messages: List<AiChatMessage>,
  presentations: List<MessagePresentation>,
  chat: AiChatEntity,
) {
  change {
    messages.forEachIndexed { i, msg ->
      val content = when (msg) {
        is AiChatSystemMessage -> msg.content
        is AiChatUserMessage -> msg.content
        else -> {
          // Roles other than system and user are logged and get empty content. That content is
          // only passed on for Hidden presentations.
          logger.error { "Trying to add an unexpected message type to the chat: ${msg.role}" }
          ""
        }
      }
      when (val presentation = presentations[i]) {
        MessagePresentation.Hidden -> {
          shared(AiChatAddMessagesToChatClosure2x1x1(msg, content, chat))
        }
        is MessagePresentation.CodeSnippet -> {
          shared(AiChatAddMessagesToChatClosure2x1x4(presentation, chat, msg))
        }
        is MessagePresentation.Text.Markdown -> {
          shared(AiChatAddMessagesToChatClosure2x1x3(msg, presentation, chat))
        }
        is MessagePresentation.Text.Plain -> {
          shared(AiChatAddMessagesToChatClosure2x1x2(msg, presentation, chat))
        }
        is MessagePresentation.ExplainCommits -> {
          shared(AiChatAddMessagesToChatClosure2x1x5(presentation, chat, msg))
        }
      }
    }
  }
}

/**
 * HTTP status errors are mapped to a user-visible title and description. Any other error is
 * reported as a network problem. The third field always carries the error text and its stack
 * trace.
 */
internal fun createChatErrorMessage(error: Throwable): ChatMessageMeta.Error {
  val (title, description) = if (error is HTTPStatusException) {
    error.toUserVisibleMessage().run { title to description }
  } else {
    "Server is unavailable." to "Please check your network settings and try again."
  }
  return ChatMessageMeta.Error(title, description, "$error\n${error.stackTraceToString()}")
}

/**
 * Returns a copy with new content for the four roles listed. Any other message is returned
 * unchanged, so appending text to it has no effect.
 */
private fun AiChatMessage.updateContent(newContent: String): AiChatMessage {
  return when (this) {
    is AiChatSystemMessage -> copy(content = newContent)
    is AiChatUserMessage -> copy(content = newContent)
    is AiChatAssistantMessage -> copy(content = newContent)
    is AiChatFunctionResponseMessage -> copy(content = newContent)
    else -> this
  }
}

/**
 * Reuses an existing message entity with messageUid or creates one. With the default random uid a
 * new message is created. A failure of block is recorded on the message through a change, and the
 * finally step applies one more change to the message whatever the outcome.
 */
private suspend fun createNewVisibleMessage(
  pluginScope: PluginScope,
  parentChat: AiChatEntity,
  messageUid: UID = UID.random(),
  block: suspend CoroutineScope.(ChatMessageEntity) -> Unit,
) {
  val chatMessageEntity = ChatMessageEntity.messageUIDAttr.entity(messageUid)
                          ?: change {
                            shared(AiChatCreateNewVisibleMessageChatMessageEntityClosure1x1(parentChat, messageUid))
                          }
  try {
    catching {
      withEntities(parentChat, chatMessageEntity) {
        AiChatCreateNewVisibleMessageClosure2x1(block, chatMessageEntity).invoke(this)
      }
    }.onFailure {
      change {
        shared(AiChatCreateNewVisibleMessageClosure3x1x1(chatMessageEntity, it))
      }
    }
  }
  finally {
    pluginScope.changeAsync {
      shared(AiChatCreateNewVisibleMessageClosure4x1(chatMessageEntity))
    }
  }
}

/**
 * getObject, getCurrentCode and getFile are always offered. The git flag gates both the git
 * command and the question function. The project function needs both the functions setting and an
 * available template. The QA service function is added only when it can be built.
 */
internal fun collectChatFunctions(
  client: SuspendableAPIGatewayClient,
  aiTab: AiAssistantTabEntity,
  visibleMessage: ChatMessageEntity,
): List<AiFunction<*>> {
  return buildList {
    add(getObject)
    add(getCurrentCode)
    add(getFile)
    if (isChatTerminalEnabled()) {
      add(runTerminalCommandFunction)
    }
    if (isChatGitEnabled()) {
      add(runGitCommandFunction)
      add(QuestionUserFunc(aiTab, visibleMessage.messageUID))
    }
    if (isChatFunctionsEnabled() && aiProjectTemplateAvailable()) {
      add(AiProjectFunction())
    }
    callQAServiceFunction(client, aiTab.chat, visibleMessage)?.let { add(it) }
  }
}

internal suspend fun requestAndCollect(
  pluginScope: PluginScope,
  aiTab: AiAssistantTabEntity,
  configuration: GrazieCloudConfiguration,
  chatType: AiChatType,
) {
  val historyLength = aiTab.historyLength
  val chat = aiTab.chat
  // Only the newest historyLength messages are sent: with 20 messages and the tab default of 15,
  // the last 15 go out.
  val history = chat.history().takeLast(historyLength)

  val source = chat.source
  val sessionId = chat.uid
  val reportFields = AiReports.Chat(source)
  withGrazieClient(configuration) { client ->
    createNewVisibleMessage(pluginScope, chat, block = AiChatRequestAndCollectClosure2x1(client, aiTab, chatType, history, sessionId, reportFields, chat))
  }
}

internal suspend fun callGrazie(
  chatType: AiChatType,
  history: List<AiChatMessage>,
  sessionId: UID,
  reportFields: AiReports.Chat,
  client: SuspendableAPIGatewayClient,
  functions: List<AiFunction<*>>,
): Flow<AiStreamEvent> {
  // Task chats send history and functions as a task. Every other type goes through the LLM prompt,
  // allowing at most 10 function calls.
  return if (chatType == AiChatType.Tasks) {
    callTask(client, AiTask(history, functions), sessionId, reportFields)
  }
  else {
    callLLMWithFunctions(client, prompt(actionModelId, history, functions, functionCallsLimit = 10) { AiChatRequestAndCollectCallGraziePromptClosure(this) }, sessionId, reportFields)
  }
}

internal fun buildChunkForFunction(event: AiStreamEvent.AiFunctionEvent.AiFunctionCall<*>): ChatMessageChunk? {
  // The function parses its own raw arguments. Only git, terminal and question calls get a chunk;
  // any other call yields null.
  return when (val args = event.function.args(event.rawArguments)) {
    is RunGitCommandFunctionArguments -> {
      // A leading "git" is stripped and then trimmed, so "git status" and "status" both show as
      // `git status`.
      ChatMessageChunk.Function.PersistentProgress(
        "Running `git ${args.command.removePrefix("git").trim()}`…\n" + args.motivation)
    }
    is RunTerminalCommandFunctionArguments -> {
      ChatMessageChunk.Function.PersistentProgress(
        "Running command in terminal `${args.command}`…\n" + args.motivation)
    }
    is QuestionUserArguments -> {
      // Answers are split on "|": "Yes|No" gives two buttons, and text without "|" gives one.
      ChatMessageChunk.Function.Question(args.question, args.answers.split("|"))
    }
    else -> null
  }
}

/**
 * Appends chunk to the stored content and re-parses the whole text, not only the new piece, into
 * chunks. The content and chunks are then written in one shared change, whose result is returned.
 * Callers can replace how meta and chunks are computed.
 */
suspend fun updateMessageWithNewChunk(
  chunk: String,
  message: ChatMessageEntity,
  meta: ChangeScope.() -> ChatMessageMeta = AiChatUpdateMessageWithNewChunkClosure2,
  chunks: suspend (String, ChatMessageEntity) -> List<ChatMessageChunk> = { content, msg -> buildChunkedMessage(content, msg) },
): ChatMessageEntity {
  val updatedMessage = message.message.updateContent(message.message.content + chunk)

  val content = updatedMessage.content
  val chunkedContent = chunks(content, message)
  return change {
    shared(AiChatUpdateMessageWithNewChunkClosure4x1(message, meta, this, updatedMessage, chunkedContent))
  }
}

/**
 * Builds the chunk list from the full text. Markdown is kept as is, code blocks become snippet
 * entities referenced by durable id, and a snippet that could not be created is dropped.
 */
internal suspend fun buildChunkedMessage(
  content: String,
  message: ChatMessageEntity,
): List<ChatMessageChunk> {
  val chat = message.parentChat
  val chunks = message.chunkedContent.orEmpty()
  return buildIntermediateChunks(content).mapNotNullTo(mutableListOf<ChatMessageChunk>()) { chunk ->
    when (chunk) {
      is IntermediateChunk.MarkdownText -> ChatMessageChunk.Text.Markdown(chunk.content)
      is IntermediateChunk.CodeSnippet -> {
        val snippet = createSnippet(chat, chunk, message)
        snippet?.let {
          ChatMessageChunk.CodeSnippet(
            it[Durable.Id],
            chunk.location?.name,
            chunk.location,
            chunk.type,
          )
        }
      }
    }
  }.apply {
    // function chunks of the previous content are put back at their former positions
    chunks.forEachIndexed { index, chatMessageChunk ->
      if (chatMessageChunk is ChatMessageChunk.Function) {
        // Reinserting in ascending index order restores the layout. For example, old chunks
        // [Markdown, Function] and a new parse of [Markdown, Markdown] give [Markdown, Function,
        // Markdown].
        add(index, chatMessageChunk)
      }
    }
  }
}

internal suspend fun createSnippet(chat: AiChatEntity, chunk: IntermediateChunk.CodeSnippet, message: ChatMessageEntity): AiChatSnippetEntity? {
  return change {
    // When the new snippet has a document, it is mutated in the same transaction, so entity and
    // text appear together.
    shared(AiChatCreateSnippetSnippetEntityClosure2x1(chat, chunk, message))?.also { snippet ->
      snippet.document?.mutate(this, AiChatCreateSnippetClosure2x1(chunk))
    }
  }
}

/**
 * Returns the text of the four roles listed and "" for any other message.
 */
private val AiChatMessage.content: String
  get() = when (this) {
    is AiChatSystemMessage -> content
    is AiChatUserMessage -> content
    is AiChatAssistantMessage -> content
    is AiChatFunctionCallMessage -> content
    else -> ""
  }

/**
 * Snippet attachments are excluded and the rest is ordered by time, which is the order that
 * history, regeneration and trimming rely on.
 */
fun AiChatEntity.messages(): List<ChatComponentEntity> {
  return ChatComponentEntity.parentChatAttr.entities(this)
    .filterNot { it is ChatSnippetAttachmentEntity }
    .sortedBy { it.time }
}

fun AiChatEntity.lastMessageWithMeta(): ChatMetaComponentEntity? {
  // Hidden components are skipped, so the result is the last meta component the user can see.
  return messages().lastOrNull { it is ChatMetaComponentEntity && !it.hidden } as? ChatMetaComponentEntity
}

fun AiChatEntity.messageByUid(messageUID: UID?): ChatMessageEntity? {
  // A null uid gives null. If several messages share the uid, the latest in time wins.
  return messageUID?.let { messageUID -> messages().filterIsInstance<ChatMessageEntity>().lastOrNull { it.messageUID == messageUID } }
}

/**
 * Only payload components contribute; meta-only components and attachments are not sent to the
 * model.
 */
fun AiChatEntity.history(): List<AiChatMessage> {
  return messages()
    .filterIsInstance<ChatPayloadComponentEntity>()
    .map { it.message }
}

fun AiChatEntity.attachedSnippets(): List<ChatSnippetAttachmentEntity> {
  return ChatComponentEntity.parentChatAttr.entities(this)
    .filterIsInstance<ChatSnippetAttachmentEntity>()
    .sortedBy { it.time }
}

/**
 * takeLastWhile walks back from the newest component to the given one. For [A, B, C, D] with B, it
 * deletes C and D, and B as well when inclusive. If the entity is not among the messages, every
 * message is deleted. Attachments are never touched.
 */
private suspend fun AiChatEntity.deleteHistoryUntil(entity: ChatComponentEntity, inclusive: Boolean = true) {
  change {
    messages().takeLastWhile { it != entity }.forEach { delete(it) }
    if (inclusive) delete(entity)
  }
}

/**
 * Completed enables build, show results, regenerate, report error and deploy, while InProgress
 * enables only stop. Non-blank secondaryText wins; otherwise "Generation stopped" is shown when
 * the state is in progress but the tab no longer waits for a response.
 */
private fun createOptions(
  state: AiAgentState<AiProject>,
  waitingForResponse: () -> Boolean,
  allowRegenerateButton: Boolean? = null,
  secondaryText: String? = null,
) = ChatMessageChunk.ProjectTemplateChunk.Options(
  buildProjectButton = state is AiAgentState.Completed,
  stopGenerationButton = state is AiAgentState.InProgress,
  showResultsButton = state is AiAgentState.Completed,
  allowRegenerate = allowRegenerateButton ?: (state is AiAgentState.Completed || state is AiAgentState.Error),
  reportError = state is AiAgentState.Completed,
  allowDeploy = state is AiAgentState.Completed,
  text = if (!secondaryText.isNullOrBlank()) {
    secondaryText
  }
  else if (state is AiAgentState.InProgress && !waitingForResponse()) {
    "Generation stopped"
  }
  else {
    ""
  }
)

fun ChangeScope.createAiAssistantTabEntity(chat: AiChatEntity): AiAssistantTabEntity {
  // The command channel holds up to 1024 entries. Its receiving end is what handleChatCommands
  // consumes.
  val (sendChannel, receiveChannel) = channels<AiChatCommand>(1024)
  // The shared tab is created in shared scope, while the entity holding the channels is created in
  // the local change.
  val sharedTab = shared {
    new(AiAssistantSharedTabEntity) { tab ->
      tab[AiAssistantSharedTabEntity.chatAttr] = chat
    }
  }
  return new(AiAssistantTabEntity) {
    it[AiAssistantTabEntity.chat] = chat
    it[AiAssistantTabEntity.sharedTab] = sharedTab
    it[AiAssistantTabEntity.sendChannel] = sendChannel
    it[AiAssistantTabEntity.receiveChannel] = receiveChannel
    // The chat type is copied onto the tab at creation, and the history window starts at 15
    // messages.
    it[AiAssistantTabEntity.chatType] = chat.type ?: AiChatType.default
    it[AiAssistantTabEntity.historyLength] = 15
  }
}

suspend fun navigateAndCreateNewChat(window: WindowEntity, targetTabGroup: TabGroupEntity?, source: AiChatSource, type: AiChatType): AiAssistantTabEntity? {
  // Navigates to the chat view with a new location whose first argument is null, in the given
  // window and tab group.
  val result = navigate(
    aiChatViewType,
    AiChatLocation(null, source, type),
    ShowOpts(
      targetTabGroup = targetTabGroup,
      window = window,
    )
  )

  val userEntity = result?.userEntity
  // Returns null when navigation yields no entity or one that is not a chat tab.
  return userEntity as? AiAssistantTabEntity
}
