/*
 * Wires an AI chat tab into the plugin and handles every command the tab sends. A worker launches
 * a handler for each AiAssistantTabEntity, and handleChatCommands feeds the tab's command channel
 * into handleChatCommand. Most commands store new messages with addMessagesToChat and then start a
 * request through requestAiWithChatHistory. That request runs in requestWithProgress as a saga
 * stored in the tab's currentRequest, which is also what Stop cancels. Model output is stored by
 * createNewVisibleMessage, updateMessageWithNewChunk and buildChunkedMessage, which split text
 * into markdown and code-snippet chunks, with each snippet backed by its own entity and document.
 */
package fleet.ai.frontend.api.internal

import ai.grazie.api.gateway.client.SuspendableAPIGatewayClient
import ai.grazie.model.cloud.exceptions.HTTPStatusException
import ai.grazie.model.llm.chat.v5.LLMChatAssistantMessage
import ai.grazie.model.llm.chat.v5.LLMChatFunctionMessage
import ai.grazie.model.llm.chat.v5.LLMChatMessage
import ai.grazie.model.llm.chat.v5.LLMChatSystemMessage
import ai.grazie.model.llm.chat.v5.LLMChatUserMessage
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.get
import fleet.ai.common.ChatMessageMeta
import fleet.ai.common.MessagePresentation
import fleet.ai.common.Prompt
import fleet.ai.common.prompt
import fleet.ai.common.system
import fleet.ai.common.user
import fleet.ai.common.prompts.actionsCheapLlmModel
import fleet.ai.common.prompts.actionsSmartLlmModel
import fleet.ai.common.prompts.aiProjectSystemPrompt
import fleet.ai.frontend.toUserVisibleMessage
import fleet.ai.frontend.actions.buildContainerAndOpenAiWorkspace
import fleet.ai.frontend.actions.buildContainerAndOpenLocalWorkspace
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.requestLlmSync
import fleet.ai.frontend.api.agent.common.AiAgentState
import fleet.ai.frontend.api.cloud.GrazieCloudConfiguration
import fleet.ai.frontend.api.cloud.withActiveGrazieConfiguration
import fleet.ai.frontend.api.cloud.withGrazieClient
import fleet.ai.frontend.auth.showAiAuthErrorDialogIfNeeded
import fleet.ai.frontend.functions.callQAServiceFunction
import fleet.ai.frontend.functions.getCurrentCode
import fleet.ai.frontend.functions.getFile
import fleet.ai.frontend.functions.getObject
import fleet.ai.frontend.testspark.api.TestSuiteDocumentEntity
import fleet.ai.frontend.testspark.api.TestSuiteEntity
import fleet.ai.frontend.testspark.api.getOrCreateTestSuiteDocument
import fleet.common.ai.AiProject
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
import fleet.util.logging.loggerNameFromSource
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Shared by the functions below for warnings and errors; failures such as a missing title summary
 * or test suite are only logged here.
 */
internal val logger = loggerNameFromSource(AiChatSpecialInlinedLoggerClosure).let { KLoggers.logger(it) }

/**
 * Placeholder chat name. updateChatTitleWithSummarizedMessages acts only while a chat still has
 * exactly this name, so setting any other name turns off title summarization for that chat.
 */
const val EmptyChatName = "Empty Chat"

/**
 * Registers the chat view type, the goto-recent-chat action and the worker that attaches a command
 * handler to each chat tab; pluginScope is passed on so that requests outlive a single handler.
 */
fun ContributionScope.aiChatEntrypoint(pluginScope: PluginScope) {
  registerAiChatViewType()

  registerGotoRecentChatAction()

  registerChatEventLoopWorker(pluginScope)
}

/**
 * Collects messages which would be summarized by AI and used to create title
 */
private suspend fun collectMessagesForTitleSummarization(
  chatTabEntity: AiAssistantTabEntity,
): List<LLMChatMessage> {
  val chat = chatTabEntity.chat
  // Yields the chat components only while no response is pending
  val componentQuery = query {
    // Evaluates to null while the tab waits for a response, so the filterNotNull below drops those
    // values and the title is only built from settled components.
    ChatComponentEntity.parentChatAttr.entities(chat).takeIf { !chatTabEntity.waitingForResponse() }
  }
  val components = componentQuery.asValuesFlow().filterNotNull()
  // Suspends until the chat has at least two components of any kind. The count includes
  // non-payload components, so fewer than two messages may be returned; they are sorted by time
  // before being filtered.
  val payloads = components.first { it.size >= 2 }
                                     .sortedBy { it.time }
                                     .filterIsInstance<ChatPayloadComponentEntity>()
  return payloads.map { it.message }
}

/**
 * Summarizes the chat title if it's not already been summarized.
 *
 * @param chatTabEntity The entity representing the chat tab.
 */
internal suspend fun updateChatTitleWithSummarizedMessages(chatTabEntity: AiAssistantTabEntity) {
  val chat = chatTabEntity.chat
  if (chat.name != EmptyChatName) return // The title is already summarized so we can return early.

  // May suspend for a long time, since the query above only emits once a response is no longer
  // pending and two components exist.
  val messagesForTitleSummarization = collectMessagesForTitleSummarization(chatTabEntity)

  // Uses the cheap model, with the chat's payload messages as the prompt history.
  val chatNameSummarizerPrompt = prompt(
    actionsCheapLlmModel,
    messagesForTitleSummarization,
    builder = AiChatUpdateChatTitleWithSummarizedMessagesChatNameClosure
  )
  // Tagged with the chat uid and a ChatSummary report for the chat's source; the result is handled
  // through onSuccess and onFailure instead of a thrown exception.
  val chatNameResult = requestLlmSync(
    chatNameSummarizerPrompt,
    chat.uid,
    AiReports.ChatSummary(chat.source)
  )

  chatNameResult.onSuccess { result: String ->
    // Remove dots from the name
    val nameWithoutDot = result.replace(".", "")
    change {
      // The title is re-checked inside the transaction. A chat renamed meanwhile is left alone. If it
      // still holds the placeholder it is cleared first, so the summary replaces "Empty Chat" instead
      // of being appended to it.
      if (chat.name != EmptyChatName) return@change
      if (chat.name == EmptyChatName) {
        chat[AiChatEntity.nameAttr] = ""
      }

      // Appends rather than assigns. After the reset above this equals the summary.
      chat[AiChatEntity.nameAttr] = chat[AiChatEntity.nameAttr] + nameWithoutDot
    }
  }.onFailure { e ->
    logger.warn(e, "Chat title failed")
  }
}

private fun ContributionScope.registerChatEventLoopWorker(pluginScope: PluginScope) {
  worker {
    // launchOnEach runs the closure for each AiAssistantTabEntity that each() matches, passing
    // pluginScope along.
    AiAssistantTabEntity.each().launchOnEach(AiChatRegisterChatEventLoopWorkerClosure1x1(pluginScope))
  }
}

/**
 * Consumes the tab's receive channel. consumeAsFlow allows only one collector, and collectLatest
 * cancels the command still being handled when a new one arrives. Work started directly in this
 * coroutine stops at that point, while work launched in pluginScope keeps running.
 */
internal suspend fun handleChatCommands(
  pluginScope: PluginScope,
  chatTabEntity: AiAssistantTabEntity
) = coroutineScope {
  val chat = chatTabEntity.chat
  chatTabEntity.receiveChannel
    .consumeAsFlow()
    .collectLatest(AiChatHandleChatCommandsClosure2x1(chatTabEntity, chat, pluginScope))
}

internal suspend fun handleChatCommand(
  chatCommand: AiChatCommand,
  chatTabEntity: AiAssistantTabEntity,
  chat: AiChatEntity,
  pluginScope: PluginScope
) {
  // If the auth dialog is shown, the command is dropped, not queued or retried.
  val dialogShown = showAiAuthErrorDialogIfNeeded()

  if (dialogShown) {
    return
  }

  when (chatCommand) {
    AiChatCommand.Stop -> {
      // The saga is cancelled and the reference cleared in one transaction, so the tab never keeps
      // pointing at a cancelled request.
      change {
        chatTabEntity.currentRequest?.cancel()
        update(chatTabEntity) {
          it[AiAssistantTabEntity.currentRequest] = null
        }
      }
    }

    is AiChatCommand.Regenerate -> {
      // Picks the most recent message that can be regenerated; if there is none, the command does
      // nothing.
      val messageToRegen = chat.messages().lastOrNull { message -> message.canRegenerate() }
                           ?: return

      when(messageToRegen) {
        is ChatMessageEntity -> {
          // Removes this message and everything after it, then requests again with isRegeneration
          // set.
          chat.deleteHistoryUntil(messageToRegen, true)
          requestAiWithChatHistory(chatTabEntity, pluginScope, true)
        }
        is ChatAgentMessageEntity -> {
          when(val data = messageToRegen.data ) {
            is AiAgentData.AiProjectData -> {
              // For agent messages the deletion runs inside requestWithProgress, so it happens
              // within the tracked request together with the workspace rebuild.
              requestWithProgress(pluginScope, chatTabEntity) {
                chat.deleteHistoryUntil(messageToRegen, true)
                buildContainerAndOpenAiWorkspace(pluginScope, chat, data)
              }
            }
            is AiAgentData.DependenciesData -> {
              requestWithProgress(pluginScope, chatTabEntity) {
                chat.deleteHistoryUntil(messageToRegen, true)
                buildContainerAndOpenLocalWorkspace(pluginScope, chatTabEntity.chat, data.projectDir)
              }
            }

            // Empty agent data cannot be regenerated; the message stays and only an error is
            // logged.
            AiAgentData.Empty -> {
              logger.error { "Unexpected regenerate message" }
            }
          }

        }
      }
    }

    is AiChatCommand.New -> {
      // prompt.messages and presentations are matched by index, so the command must carry at least
      // one presentation per message.
      addMessagesToChat(chatCommand.prompt, chatCommand.presentations, chat)
      requestAiWithChatHistory(chatTabEntity, pluginScope)
    }

    is AiChatCommand.ProjectInDockerRequest -> {
      requestWithProgress(pluginScope, chatTabEntity) {
        buildContainerAndOpenLocalWorkspace(pluginScope, chatTabEntity.chat, chatCommand.projectDir)
      }
    }

    is AiChatCommand.NewRequest -> {
      // One user message with the smart model, matched by the single presentation passed below.
      val message = prompt(
        model = actionsSmartLlmModel,
      ) {
        user(chatCommand.message)
      }
      addMessagesToChat(message, listOf(chatCommand.presentation), chat)
      requestAiWithChatHistory(chatTabEntity, pluginScope)
    }

    is AiChatCommand.NewProjectUserRequest -> {
      // Checks the chat's first message: if it is a system message, the project system prompt was
      // already sent by an earlier request in this chat and is not added again.
      val latestMessage = chat.messages().firstOrNull() as? ChatMessageEntity
      val isMultiRequest = latestMessage?.message is LLMChatSystemMessage

      val message = prompt(
        model = actionsSmartLlmModel,
      ) {
        if (!isMultiRequest) system(aiProjectSystemPrompt)
        user(chatCommand.messageFull)
      }
      // Presentations follow the prompt order: on a first request [Hidden, Plain] for [system,
      // user]; otherwise only [Plain] for [user]. The model gets messageFull, while the chat shows
      // messageVisible.
      addMessagesToChat(message,
        buildList {
          if (!isMultiRequest) add(MessagePresentation.Hidden)
          add(MessagePresentation.Text.Plain(chatCommand.messageVisible))
        }, chat)
      requestAiWithChatHistory(chatTabEntity, pluginScope)
    }
    is AiChatCommand.GenerateUnitTests -> {
      // For a file named "Foo.kt" this gives "kt"; a name without a dot or a missing address gives
      // "".
      val extension: String = chatCommand.documentUnderTest.locationFileAddress?.path?.name?.substringAfterLast(".", "") ?: ""
      val testSuiteEntity: TestSuiteEntity = change {
        shared(AiChatHandleChatCommandTestSuiteEntityClosure1x1(chat, extension, chatCommand))
      }
      // Launched in pluginScope and not awaited, so it runs alongside the request below and is not
      // cancelled when collectLatest replaces this handler.
      pluginScope.launch {
        withEntities(testSuiteEntity, body = AiChatHandleChatCommandClosure7x1(chatCommand, testSuiteEntity))
      }
      addMessagesToChat(chatCommand.prompt, chatCommand.presentations, chat)
      requestAiWithChatHistory(chatTabEntity, pluginScope)

    }
    is AiChatCommand.NewChatTab -> {

    }
    is AiChatCommand.NewProjectTemplateTab -> {

    }
    is AiChatCommand.AttachSnippets -> {
      // Only records the snippets in a shared change; no request is started.
      change {
        shared(AiChatHandleChatCommandClosure8x1(chatCommand, chat))
      }
    }
  }
}

/**
 * Chooses the request by chat type, and a chat with no type is treated as Default. isRegeneration
 * only matters for unit-test generation.
 */
internal suspend fun requestAiWithChatHistory(chatTabEntity: AiAssistantTabEntity, pluginScope: PluginScope, isRegeneration: Boolean = false) {
  when (chatTabEntity.chat.type ?: AiChatType.Default) {
    AiChatType.Default -> {
      requestWithProgress(pluginScope, chatTabEntity) {
        // Suspends until the closure yields a non-null Grazie configuration, and then runs the
        // request with it active.
        val configuration = waitForNotNull(AiChatRequestAiWithChatHistoryConfigurationClosure2x1)

        withActiveGrazieConfiguration(configuration,
                                      AiChatRequestAiWithChatHistoryClosure2x1(pluginScope, chatTabEntity, configuration))
      }
    }
    // error throws IllegalStateException; Docker workspace chats are never meant to reach this
    // path.
    AiChatType.WorkspaceInDocker -> error("Unexpected call")
    AiChatType.NewProjectTemplate -> {
      requestWithProgress(pluginScope, chatTabEntity) {
        createNewVisibleMessage(pluginScope, chatTabEntity.chat,
                                block = AiChatRequestAiWithChatHistoryClosure3x1(pluginScope, chatTabEntity))
      }
    }
    AiChatType.UnitTestGeneration -> {
      requestWithProgress(pluginScope, chatTabEntity) {
        // The test suite is looked up by the chat uid. If it is missing, a warning is logged, the
        // closure's change runs, and the request ends without creating a message.
        val testSuiteEntity = TestSuiteEntity.aiChatIdAttr.entity(chatTabEntity.chat.uid)
        if (testSuiteEntity == null) {
          logger.warn("TestSuiteEntity for chat with UID '${chatTabEntity.chat.uid}' not found")
          change(AiChatRequestAiWithChatHistoryClosure4x1)
          return@requestWithProgress
        }
        val testSuiteDocument: TestSuiteDocumentEntity = getOrCreateTestSuiteDocument(testSuiteEntity.uid,
                                                                                      testSuiteEntity.snippet,
                                                                                      testSuiteEntity.filename,
                                                                                      testSuiteEntity.languageId,
                                                                                      testSuiteEntity.mediaType)
        // Navigate to the TestSuiteDocument
        navigate(testSuiteDocument.document.location(), ShowOpts(targetWindow = lastFocusedWindow()))

        createNewVisibleMessage(pluginScope, chatTabEntity.chat,
                                block = AiChatRequestAiWithChatHistoryClosure4x2(isRegeneration, chatTabEntity,
                                                                                 testSuiteEntity, testSuiteDocument))
      }
    }
  }
}

/**
 * Stores the request as a saga in currentRequest, which is what Stop cancels, and then waits for
 * it. In every case, afterwards, the chat's last message with meta gets a follow-up change that
 * uses the outcome.
 */
suspend fun requestWithProgress(pluginScope: PluginScope,
                                        chatTabEntity: AiAssistantTabEntity,
                                        request: suspend () -> Unit) {
  change {
    update(chatTabEntity) {
      it[AiAssistantTabEntity.currentRequest] = saga(pluginScope, chatTabEntity,
                                                     body = AiChatRequestWithProgressClosure2x1x1(request))
    }
  }
  // An AtomicReference, because it is filled after the saga finishes and read later in the closure
  // queued by changeAsync.
  val error = AtomicReference<Throwable?>()

  try {
    // currentRequest is read again from the entity. If Stop cleared it first, the safe calls yield
    // null and error stays null; if await throws, error also stays null but the finally block
    // still runs.
    error.set(chatTabEntity.currentRequest?.await()?.exceptionOrNull())
  }
  finally {
    // Runs only when a last message with meta exists. changeAsync is not awaited, so this function
    // can return before the update is applied.
    chatTabEntity.chat.lastMessageWithMeta()?.let { chatMetaComponentEntity ->
      pluginScope.changeAsync {
        shared(AiChatRequestWithProgressClosure3x1(error, chatMetaComponentEntity))
      }
    }
  }
}

/**
 * All messages are added in one transaction. presentations[index] needs at least as many
 * presentations as prompt messages; with fewer, it throws and the whole change fails.
 */
internal suspend fun addMessagesToChat(prompt: Prompt,
                                       presentations: List<MessagePresentation>,
                                       chat: AiChatEntity) {
  change {
     prompt.messages.forEachIndexed { index, message ->
      val messageContent = when (message) {
        is LLMChatSystemMessage -> message.content
        is LLMChatUserMessage -> message.content
        else -> {
          logger.error { "Trying to add an unexpected message type to the chat: ${message.role}" }
          ""
        }
      }
      when (val presentation = presentations[index]) {
        // Hidden messages keep the model content as their chunk, while the text presentations
        // below show presentation.text, which can differ from what is sent.
        MessagePresentation.Hidden -> {
          val chunkedContent = listOf(ChatMessageChunk.Text.Plain(messageContent))
          // Each stored message gets a fresh random uid.
          val uid = UID.random()
          shared(AiChatAddMessagesToChatClosure2x1x1(message, chunkedContent, chat, uid))
        }

        is MessagePresentation.Text.Plain -> {
          val chunkedContent = listOf(ChatMessageChunk.Text.Plain(presentation.text))
          val uid = UID.random()
          shared(AiChatAddMessagesToChatClosure2x1x2(message, chunkedContent, chat, uid, presentation))
        }

        is MessagePresentation.Text.Markdown -> {
          val chunkedContent = listOf(ChatMessageChunk.Text.Markdown(presentation.text))
          val uid = UID.random()
          shared(AiChatAddMessagesToChatClosure2x1x3(message, chunkedContent, chat, uid, presentation))
        }

        is MessagePresentation.CodeSnippet -> {
          val uid = UID.random()
          shared(AiChatAddMessagesToChatClosure2x1x4(presentation, chat, message, uid))
        }

        is MessagePresentation.ExplainCommits -> {
          // No uid is generated here, unlike the other presentations.
          shared(AiChatAddMessagesToChatClosure2x1x5(presentation, chat, message))
        }
      }
    }
  }
}

/**
 * HTTP status errors get their user-visible title and description; every other error gets a
 * generic network message. The content always includes the error text and the full stack trace.
 */
internal fun createChatErrorMessage(error: Throwable): ChatMessageMeta.Error {
  val (title, description) = if (error is HTTPStatusException) {
    val message = error.toUserVisibleMessage()
    message.title  to message.description
  } else {
    "Server is unavailable." to "Please check your network settings and try again."
  }

  val content = error.toString() + "\n" + error.stackTraceToString()
  return ChatMessageMeta.Error(title = title, description = description, content = content)
}

/**
 * Rebuilds the message with the same role and new content; the when covers all four roles, and a
 * function message keeps its function name.
 */
internal fun LLMChatMessage.updateContent(newContent: String): LLMChatMessage = when (this) {
  is LLMChatUserMessage -> LLMChatUserMessage(newContent)
  is LLMChatSystemMessage -> LLMChatSystemMessage(newContent)
  is LLMChatAssistantMessage -> LLMChatAssistantMessage(newContent)
  is LLMChatFunctionMessage -> LLMChatFunctionMessage(functionName, newContent)
}

/**
 * Reuses the message entity with messageUid if it exists, and otherwise creates it. block runs in
 * coroutineScope, so its child coroutines finish before success is recorded. A failure is stored
 * on the message, and the finished state is always written afterwards through changeAsync.
 */
private suspend fun createNewVisibleMessage(
  pluginScope: PluginScope,
  parentChat: AiChatEntity,
  messageUid: UID = UID.random(),
  renderAsFinished: Boolean = false,
  block: suspend CoroutineScope.(messageEntity: ChatMessageEntity) -> Unit
) {
  val chatMessageEntity = ChatMessageEntity.messageUIDAttr.entity(messageUid)
                          ?: change {
                            shared(AiChatCreateNewVisibleMessageChatMessageEntityClosure1x1(parentChat, messageUid))
                          }

  // Starts at renderAsFinished and becomes true only when block completes, so requestAndCollect,
  // which passes true, also ends up marked finished after a failure.
  val finished = AtomicReference<Boolean?>(renderAsFinished)
  try {
    catching {
      coroutineScope { block(chatMessageEntity) }
      finished.set(true)
    }.onFailure {
      change { shared(AiChatCreateNewVisibleMessageClosure3x1x1(chatMessageEntity, it)) }
    }
  }
  finally {
    pluginScope.changeAsync {
      shared(AiChatCreateNewVisibleMessageClosure4x1(chatMessageEntity, finished))
    }
  }
}

/**
 * getObject, getCurrentCode and getFile are always offered; the QA service function is added only
 * when callQAServiceFunction returns one.
 */
internal fun collectChatFunctions(client: SuspendableAPIGatewayClient,
                                  chat: AiChatEntity,
                                  visibleMessage: ChatMessageEntity
): List<AiFunction<*>> = buildList {
  add(getObject)
  add(getCurrentCode)
  add(getFile)

  callQAServiceFunction(client, chat, visibleMessage)?.let { qaServiceFunction ->
    add(qaServiceFunction)
  }
}

internal suspend fun requestAndCollect(pluginScope: PluginScope,
                                       assistantTabEntity: AiAssistantTabEntity,
                                       configuration: GrazieCloudConfiguration) {
  val historyLength = assistantTabEntity.historyLength
  val chat = assistantTabEntity.chat

  // Only the last historyLength entries are sent. With 15 and a history of 20, entries 6 to 20 go
  // out; a shorter history is sent whole.
  val history = chat.history().takeLast(historyLength)

  // The client exists only inside this block, so the visible message and everything it does with
  // the client must finish here.
  withGrazieClient(configuration) { client ->
    createNewVisibleMessage(pluginScope, chat, renderAsFinished = true,
                            block = AiChatRequestAndCollectClosure2x1(assistantTabEntity, history, client, chat))
  }
}

/**
 * Works in two transactions. The first closure returns the message entity, or null, which ends the
 * call with null. Chunks are built outside any transaction, because chunksBuilder suspends and
 * buildChunkedMessage opens its own changes. The second transaction stores the chunks.
 */
suspend fun updateMessageWithNewChunk(
  newMessage: String,
  thread: AiChatEntity,
  messageUID: UID,
  messageMetaProvider: ChangeScope.() -> ChatMessageMeta? = AiChatUpdateMessageWithNewChunkClosure2,
  chunksBuilder: suspend (message: ChatMessageEntity) -> List<ChatMessageChunk> = { buildChunkedMessage(it) },
): ChatMessageEntity? {
  val entity = change {
    shared(AiChatUpdateMessageWithNewChunkClosure4x1(thread, messageUID, messageMetaProvider, this, newMessage))
  } ?: return null

  val chunkedContent = chunksBuilder(entity)

  change { shared(AiChatUpdateMessageWithNewChunkClosure5x1x1(entity, chunkedContent)) }

  return entity
}

/**
 * Null content is treated as "". The content is split into markdown and code-snippet chunks, and
 * each snippet becomes its own entity whose document receives the code. A null entity drops that
 * chunk through mapNotNull.
 */
internal suspend fun buildChunkedMessage(message: ChatMessageEntity): List<ChatMessageChunk> {
  val messageContent = message.message.content ?: ""
  val parentChat = message.parentChat
  return buildIntermediateChunks(messageContent).mapNotNull { intermediateChunk ->
    when (intermediateChunk) {
      is IntermediateChunk.MarkdownText -> ChatMessageChunk.Text.Markdown(intermediateChunk.content)
      is IntermediateChunk.CodeSnippet -> {
        val snippetEntity = change {
          val snippetEntity = shared(
            AiChatBuildChunkedMessageSnippetEntitySnippetEntityClosure2x1x1(parentChat, intermediateChunk, message)
          )
          // The document is filled in the same transaction that creates the snippet entity, so the
          // snippet is never visible without its code.
          snippetEntity?.document?.mutate(this, AiChatBuildChunkedMessageSnippetEntityClosure2x1x1(intermediateChunk))
          snippetEntity
        }
        // The chunk refers to the snippet by its durable id, not by the entity.
        snippetEntity?.let { ChatMessageChunk.CodeSnippet(it[Durable.Id]) }
      }
    }
  }
}

/**
 * Deletes every message after entity in messages() order, plus entity itself when inclusive, all
 * in one transaction. If entity is not among the messages, takeLastWhile takes every message and
 * all of them are deleted.
 */
private suspend fun AiChatEntity.deleteHistoryUntil(entity: ChatComponentEntity, inclusive: Boolean = true) {
  change {
    messages()
      .takeLastWhile { it != entity }
      .forEach { it.delete() }

    if (inclusive) {
      entity.delete()
    }
  }
}

/**
 * Maps the agent state to button and text flags. For example, InProgress with no pending response
 * and no secondary text gives file progress on, finished false and infoText "Generation stopped".
 * Completed enables create, Docker, hint and regenerate. A non-null allowRegenerateButton
 * overrides the state rule, and non-blank secondaryText always wins for infoText.
 */
internal fun createOptions(
  state: AiAgentState<AiProject>,
  waitingForResponse: () -> Boolean,
  allowRegenerateButton: Boolean? = null,
  secondaryText: String? = null,
) = ChatMessageChunk.ProjectTemplateChunk.Options(
  // The files are shown as they come while the generation runs; a finished project can be created,
  // locally or in Docker, and gets its hint text.
  allowFileProgress = state is AiAgentState.InProgress,
  allowCreateButton = state is AiAgentState.Completed,
  allowRegenerateButton = allowRegenerateButton
                          ?: (state is AiAgentState.Completed || state is AiAgentState.Error),
  allowCreateInDockerButton = state is AiAgentState.Completed,
  allowHintText = state is AiAgentState.Completed,
  finished = state !is AiAgentState.InProgress,
  infoText = if (!secondaryText.isNullOrBlank()) secondaryText else if (state is AiAgentState.InProgress && !waitingForResponse()) "Generation stopped" else "",
)

fun ChangeScope.createAiAssistantTabEntity(chat: AiChatEntity): AiAssistantTabEntity {
  // A buffered channel pair holding 128 * 8 = 1024 commands; the tab stores both ends, and
  // handleChatCommands consumes the receive end.
  val (sendChannel, receiveChannel) = channels<AiChatCommand>(128 * 8)
  // Only the shared tab is created in a shared change; the AiAssistantTabEntity below is created
  // with new outside it.
  val sharedTab = shared {
    new(AiAssistantSharedTabEntity) {
      it[AiAssistantSharedTabEntity.chatAttr] = chat
    }
  }
  return new(AiAssistantTabEntity) {
    it[AiAssistantTabEntity.chat] = chat
    it[AiAssistantTabEntity.sharedTab] = sharedTab
    it[AiAssistantTabEntity.sendChannel] = sendChannel
    it[AiAssistantTabEntity.receiveChannel] = receiveChannel
    // A chat without a type is recorded as Default, matching the fallback in
    // requestAiWithChatHistory.
    it[AiAssistantTabEntity.chatType] = chat.type ?: AiChatType.Default
    // The number of history entries requestAndCollect sends with each request.
    it[AiAssistantTabEntity.historyLength] = 15
  }
}

suspend fun navigateAndCreateNewChat(window: WindowEntity, targetTabGroup: TabGroupEntity?, source: AiChatSource, type: AiChatType): AiAssistantTabEntity? {
  // Opens a new chat view (chatId null) for the given source and type. It returns null if
  // navigation gives no entity, or an entity that is not an AiAssistantTabEntity.
  return navigate(aiChatViewType, AiChatLocation(chatId = null, source, type), ShowOpts(targetWindow = window, targetTabGroup = targetTabGroup))?.userEntity as? AiAssistantTabEntity
}

/** [navigateAndCreateNewChat] in this window. */
@JvmName("navigateAndCreateNewChatIn")
suspend fun WindowEntity.navigateAndCreateNewChat(targetTabGroup: TabGroupEntity?, source: AiChatSource, type: AiChatType): AiAssistantTabEntity? =
  navigateAndCreateNewChat(this, targetTabGroup, source, type)
