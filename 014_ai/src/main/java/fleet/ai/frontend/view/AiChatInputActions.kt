/*
 * Sends the text typed into the AI chat input and builds the input's actions. sendMessageToChat
 * checks the guards, captures the text, inlays and attached snippet, clears the field, then
 * launches sendRequest. sendRequest joins the visible message, snippet and attachment context into
 * one text and limits it to the model's token budget. It then records history and deletes the used
 * snippet in one change, and sends a chat command on the tab's channel. The four action builders
 * each pass their inputs to a closure class as the callback.
 */
package fleet.ai.frontend.view

import andel.intervals.Intervals
import andel.lines.Inlay

import androidx.compose.ui.focus.FocusRequester

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.takeIfExists

import fleet.ai.common.AiChatSnippetAttach
import fleet.ai.common.MessagePresentation
import fleet.ai.common.getContextWindow
import fleet.ai.common.prompts.actionModelId
import fleet.ai.common.takeAiTokens
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.AiAttachment
import fleet.ai.frontend.actions.AiDataKeys
import fleet.ai.frontend.api.AiChatCommand
import fleet.ai.frontend.api.AiChatType
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiAttachmentsPopup
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.ai.frontend.api.internal.attachedSnippets
import fleet.ai.frontend.editor.InputHistory
import fleet.ai.frontend.generateMessageContext
import fleet.ai.frontend.generateMessageFromInput
import fleet.frontend.actions.FleetDataKeys
import fleet.frontend.core.frontendDbStorageKey
import fleet.kernel.Durable
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.launch

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.Action
import elnovia.model.CommonDataKeys
import elnovia.model.CommonTrigger
import elnovia.model.buildAction
import elnovia.model.components.TextInputData
import elnovia.ui.events.HandlerScope

/**
 * Used both to find and to create the single history entity for this input.
 */
const val AiAssistantInputHistoryKey = "ai-assistant-input"

/**
 * Stores newest entries first and skips only an immediate repeat: sending "a", "b", "a" gives
 * ["a", "b", "a"], while sending "a" twice gives ["a"].
 */
private fun ChangeScope.addToHistory(input: String) {
    val history = entity(InputHistory.keyAttr, AiAssistantInputHistoryKey) ?: new(InputHistory) {
        it[InputHistory.keyAttr] = AiAssistantInputHistoryKey
        it[InputHistory.historyAttr] = emptyList()
        // Tags the entity with the frontend storage key through Durable, so the history is stored
        // under that key.
        it[Durable.storageKeyAttr] = frontendDbStorageKey
    }
    if (history.history.firstOrNull() != input) {
        history[InputHistory.historyAttr] = listOf(input) + history.history
    }
}

fun HandlerScope.sendMessageToChat(
    pluginScope: PluginScope,
    textInputState: StateCell<TextInputData>,
    assistantTabEntity: AiAssistantTabEntity,
) {
    // Without an active license the input is left as typed.
    if (!isAiLicenseActive()) return
    val state = read(textInputState)
    val inlays = state.editor.editorLayout.inlays
    val inputText = state.content
    // With zero or several attached snippets, singleOrNull yields null and no snippet goes with
    // the message.
    val snippetEntity = assistantTabEntity.chat.attachedSnippets().singleOrNull()
    val codeSnippet = snippetEntity?.attachment
    val assistantTab = assistantTabEntity.takeIfExists() ?: return
    // Returning before the clear keeps the typed text while a response is still pending.
    if (assistantTab.waitingForResponse()) return
    // clear the input field
    textInputState.update { it.clear() }
    // The field is already cleared at this point, so whitespace-only text with no inlays and no
    // snippet is simply discarded.
    if (inputText.isBlank() && inlays.asIterable().none() && codeSnippet == null) return

    // Sending runs in the plugin scope, so the handler returns before the request is built.
    pluginScope.launch {
        sendRequest(
            inlays,
            inputText,
            codeSnippet,
            snippetEntity,
            assistantTabEntity,
        )
    }
}

private suspend fun sendRequest(
    inlays: Intervals<Long, Inlay>,
    inputText: String,
    codeSnippet: AiChatSnippetAttach?,
    snippetEntity: ChatSnippetAttachmentEntity?,
    assistantTabEntity: AiAssistantTabEntity
) {
    // Each attachment inlay is paired with its start offset, which generateMessageFromInput needs
    // to place it in the text.
    val attachmentInlaysWithOffsets = filterInlays<AiAttachment>(inlays)
    val userVisibleMessage = generateMessageFromInput(inputText, attachmentInlaysWithOffsets)
    // Empty when no snippet is attached, so nothing extra goes into the sent text.
    val snippetMessage = codeSnippet?.let { "\nSelected code:\n${it.selectedText}\n" }.orEmpty()
    // A null context becomes an empty string. Otherwise it is separated from the preceding text by
    // a newline.
    val contextMessage = generateMessageContext(
        attachmentInlaysWithOffsets.map { it.first },
        codeSnippet,
    )?.let { "\n$it" }.orEmpty()
    val textToSend =
        "$userVisibleMessage$snippetMessage$contextMessage"
    // keep some headroom below the model's context window
    val contextWindow = getContextWindow(actionModelId) - 200
    val messageAndContext = textToSend.takeAiTokens(contextWindow)

    // History keeps only the visible message, without snippet or context. Deleting the snippet
    // stops it from being attached to the next message.
    change {
        addToHistory(userVisibleMessage)
        snippetEntity?.let { delete(snippetEntity) }
    }
    // NewProjectTemplate keeps the visible and full text apart. Default and UnitTestGeneration
    // show the snippet, or else markdown, while sending the full text. WorkspaceInDocker throws.
    val cmd = when (assistantTabEntity.chatType) {
        AiChatType.NewProjectTemplate -> AiChatCommand.NewProjectUserRequest(
            messageVisible = userVisibleMessage,
            messageFull = messageAndContext,
        )

        AiChatType.Default,
        AiChatType.UnitTestGeneration -> AiChatCommand.NewRequest(
            message = messageAndContext,
            presentation = codeSnippet?.let {
                MessagePresentation.CodeSnippet(
                    userVisibleMessage,
                    it.selectedText,
                    it.fileName,
                    it.language
                )
            } ?: MessagePresentation.Text.Markdown(userVisibleMessage)
        )
        AiChatType.WorkspaceInDocker -> error("Unexpected send request")
    }
    assistantTabEntity.sendChannel.send(cmd)
}

/**
 * The reified type lets the is-check run at runtime. Inlays of any other type are dropped.
 */
private inline fun <reified T> filterInlays(inlays: Intervals<Long, Inlay>): List<Pair<T, Long>> {
    return inlays.asIterable().mapNotNull {
        val inlay = it.data
        val offset = it.from
        if (inlay is T) inlay to offset else null
    }
}

fun ElnoviaContext.removeCodeSnippetAction(
    pluginScope: PluginScope,
    chatSnippetAttachEntity: ChatSnippetAttachmentEntity,
): Action =
    buildAction(id = AiActionIds.close, text = "Remove Snippet") {
        // The cancel trigger also removes the snippet.
        shortcut(CommonTrigger.Cancel)
        callback(AiChatInputActionsRemoveCodeSnippetActionClosure1x1(pluginScope, chatSnippetAttachEntity))
    }

fun ElnoviaContext.mentionAction(
    textInputState: StateCell<TextInputData>,
    attachmentsPopup: AiAttachmentsPopup,
    inputFocusRequester: FocusRequester
): Action =
    buildAction(id = AiActionIds.toggleAttachmentsPopup, text = "Attach") {
        // Types an '@' unless one is already before the caret, toggles the mentions, and returns focus to the input
        // so typing can continue.
        callback(AiChatInputActionsMentionActionClosure1x1(this@mentionAction, textInputState, attachmentsPopup, inputFocusRequester))
    }

fun ElnoviaContext.copySnippetAction(
    pluginScope: PluginScope,
    assistantTabEntity: AiAssistantTabEntity
): Action =
    buildAction(id = AiActionIds.copySnippet, text = "Copy Snippet") {
        // Both values come from the action's data context and are handed to the closure.
        val windowManager = required(CommonDataKeys.windowManagerActionDataKey)
        val snippetEntity = required(AiDataKeys.snippetEntity)

        callback(AiChatInputActionsCopySnippetActionClosure1x1(snippetEntity, pluginScope, assistantTabEntity, windowManager))
    }

fun ElnoviaContext.createFileFromSnippetAction(
    pluginScope: PluginScope
): Action =
    buildAction(id = AiActionIds.newFileFromSnippet, text = "New File from Snippet") {
        val snippetReq = required(AiDataKeys.snippetEntity)
        val windowReq = required(FleetDataKeys.window)
        // The tab group is optional, unlike the window and snippet.
        val tabGroupOpt = optional(FleetDataKeys.tabGroupEntity)

        callback(AiChatInputActionsCreateFileFromSnippetActionClosure1x1(windowReq, tabGroupOpt, snippetReq, pluginScope))
    }
