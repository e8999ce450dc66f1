/*
 * Builds the chat input area of an AI assistant tab and the pieces drawn inside it: attached code
 * snippets, the mention and send buttons, and the styles they use. aiChatInput creates the draft
 * text state first. The attachments popup and the text input model both take that state, so they
 * must be built after it. Selection changes go to togglePopupOnMention, which opens or hides the
 * popup, and confirming sends the message. The AI license gates everything: it decides whether the
 * draft is durable, the border colour, and whether the buttons are enabled.
 */
@file:OptIn(androidx.compose.ui.text.ExperimentalTextApi::class)

package fleet.ai.frontend.view

import fleet.common.document.DocumentEntity
import kotlin.reflect.KProperty1
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.lookup
import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.AiAttachmentsPopup
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.ai.frontend.api.internal.attachmentsPopup
import fleet.ai.frontend.api.internal.attachedSnippets
import fleet.ai.frontend.editor.InputHistory
import fleet.ai.frontend.terminal.pasteSnippetToTerminalAction
import fleet.common.document.EditorEntity
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.localFontRasterizationSettings
import fleet.compose.theme.localTheme
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.ai.aiTextInputColors
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.localPluginScope
import fleet.frontend.editor.layout
import fleet.frontend.editor.ownerTab
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.tabGroup
import fleet.frontend.ui.components.ActionGhostButton
import fleet.frontend.ui.db.durableState
import fleet.frontend.user.currentUser
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.read
import elnovia.state
import elnovia.model.CommonTrigger
import elnovia.model.components.TextInputData
import elnovia.ui.withModifier
import elnovia.ui.components.ParagraphSoftWrapBuilder
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.TextInputTextStyle
import elnovia.ui.components.copy
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.innerTextInputStyle
import elnovia.ui.components.textInputModel
import elnovia.ui.events.HandlerScope
import elnovia.ui.loop.localWindowManager
import elnovia.windowManagement.extensions.fontCollection

/**
 * Entry point for the input area, called from a column. The outer modifier carries the context
 * actions (copy, create file, mention, paste to terminal), so they are available anywhere inside
 * the input, including snippets and buttons.
 */
@Composable
public fun ColumnScope.aiChatInput(assistantTabEntity: AiAssistantTabEntity, inputFocusRequester: FocusRequester) =
  // The scopes that the view-context layouts give their content are view contexts too; any other scope uses the
  // root context.
  with((this as? ElnoviaContext) ?: ElnoviaContext.Root) {
  val pluginScope = localPluginScope.current
  // Read once per composition, then passed down to textInputState, the border colour and the
  // buttons, so all of them agree on whether input is allowed.
  val textInputEnabled = isAiLicenseActive()
  val textInputState = textInputState(textInputEnabled, assistantTabEntity)
  val attachmentsPopup = attachmentsPopup(assistantTabEntity, textInputState)
  val attachedSnippets = assistantTabEntity.chat.attachedSnippets()
  // onSelectionChanged receives the current text and caret offset, which drive the mention popup.
  // onConfirm sends the draft held in textInputState to the tab's chat.
  val textInputModel = textInputModel(
    textInputState,
    onSelectionChanged = { text, offset ->
      togglePopupOnMention(textInputState, attachmentsPopup, text, offset)
    },
    onConfirm = {
      sendMessageToChat(pluginScope, textInputState, assistantTabEntity)
    },
  )
  // Looks up the history entity under the fixed key "ai-assistant-input", so every assistant tab
  // sees the same history. If no such entity exists yet, the list is empty.
  val inputHistory: List<String> = entity(InputHistory.keyAttr, "ai-assistant-input")?.history ?: emptyList()
  // Local focus flag. The onFocusChanged handler on the box below writes it, and the border colour
  // reads it.
  val hasFocus = state(AiChatInputAiChatInputHasFocusClosure)
  // The first matching branch wins, so a disabled input keeps the disabled colour even while
  // focused.
  val borderColor = when {
    !textInputEnabled -> aiTextInputColors().disabled
    read(hasFocus) -> aiTextInputColors().focused
    else -> aiTextInputColors().default
  }
  
  withModifier(
    Modifier
      .padding(start = 12.dp, end = 12.dp, bottom = 6.dp)
      .contextActions(
        copySnippetAction(pluginScope, assistantTabEntity),
        createFileFromSnippetAction(pluginScope),
        mentionAction(textInputState, attachmentsPopup, inputFocusRequester),
        pasteSnippetToTerminalAction(pluginScope),
      ),
  ) {
    // The focusRequester lets the caller move focus into this box. The focus group and
    // onFocusChanged keep hasFocus current, so the border recolours. propagateMinConstraints
    // passes the box's minimum size down to its content.
    Box(
      Modifier.focusRequester(inputFocusRequester)
        .focusGroup()
        .border(1.dp, borderColor.border, RoundedCornerShape(4.dp))
        .background(theme.get(AiThemeKeys.aiInputFieldBackgroundDefault))
        .onFocusChanged(AiChatInputAiChatInputClosure1x1(hasFocus)),
      propagateMinConstraints = true,
      content = AiChatInputAiChatInputClosure1x2(attachedSnippets, pluginScope, assistantTabEntity, attachmentsPopup,
                                                 textInputModel, inputHistory, textInputEnabled),
    )
  }
  }

/**
 * Shows an attached snippet in an embedded editor, capped at 156dp tall, with a header row that
 * offers a remove action.
 */
@Composable
internal fun ElnoviaContext.renderCodeSnippetEditor(
  pluginScope: PluginScope,
  chatSnippetAttachEntity: ChatSnippetAttachmentEntity,
) {
  // Editors are matched by their document attribute. An editor with no layout also qualifies,
  // because the safe-call chain then yields a null tab group.
  val chatSnippetEntity = chatSnippetAttachEntity.snippet
  val document = chatSnippetEntity.document
  // the current user's editor of the snippet document that isn't placed in any tab group
  val editor = @Suppress("UNCHECKED_CAST") lookup(AiChatInputRenderCodeSnippetEditorEditorClosure as KProperty1<EditorEntity, DocumentEntity>, document)
    .filter { editorEntity: EditorEntity -> editorEntity.user == currentUser() }
    .firstOrNull { editorEntity: EditorEntity ->
      (editorEntity.layout?.ownerTab() as TabEntity?)?.tabGroup == null
    }
  
  // With no matching editor, nothing is drawn. Instead, a change for the document is sent through
  // pluginScope.
  if (editor == null) {
    // Keyed on Unit, so the change starts once each time this branch enters composition, not on
    // every recomposition.
    DisposableEffect(Unit) {
      pluginScope.changeAsync(AiChatInputRenderCodeSnippetEditorClosure1x1(document))
      // DisposableEffect must end with an onDispose result, and this supplies it.
      AiChatInputRenderCodeSnippetEditorInvokeInlinedOnDisposeClosure1x1()
    }
  }
  else {
    Column(
      Modifier.fillMaxWidth()
        .heightIn(max = 156.dp)
        .padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 4.dp)
        .pointerHoverIcon(PointerIcon.Default)
        .surface(theme.get(AiThemeKeys.aiSnippetEditorBackground),
                 Thickness.regular,
                 theme.get(AiThemeKeys.aiInputFieldSnippetBorder),
                 RoundedCornerShape(4.dp)),
      propagateMinConstraints = true,
    ) {
      // The header is nonFocusable, so keyboard focus is never taken by the header itself.
      // Removing the snippet is offered as a context action here.
      Row(
        Modifier
          .height(26.dp)
          .background(theme.get(AiThemeKeys.aiSnippetHeaderBackground))
          .nonFocusable()
          .padding(start = 12.dp, end = 4.dp)
          .contextActions(
            removeCodeSnippetAction(pluginScope, chatSnippetAttachEntity),
          ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
        content = AiChatInputRenderCodeSnippetEditorClosure2x1(chatSnippetEntity),
      )
      // memo keeps the patched theme across recompositions. It is provided as localTheme only to
      // the editor content passed in the following call.
      val patched = memo(AiChatInputRenderCodeSnippetEditorPatchedClosure2x1)
      CompositionLocalProvider(localTheme provides patched, content = AiChatInputRenderCodeSnippetEditorClosure2x2(editor))
    }
  }
}

/**
 * Compact form of an attached snippet: a rounded row with the pressed-button background and a
 * remove action, and no embedded editor.
 */
@Composable
internal fun ElnoviaContext.renderCodeSnippetSimple(pluginScope: PluginScope,
                                                 entity: ChatSnippetAttachmentEntity) {
  Box(Modifier.padding(start = 12.dp, end = 12.dp, top = 12.dp, bottom = 4.dp)) {
    Row(
      verticalAlignment = Alignment.CenterVertically,
      modifier = Modifier
        .background(theme[AiThemeKeys.aiButtonBackgroundPressed], RoundedCornerShape(4.dp))
        .padding(2.dp)
        .contextActions(
          removeCodeSnippetAction(pluginScope, entity),
        ),
      content = AiChatInputRenderCodeSnippetSimpleClosure1x1(entity),
    )
  }
}

/**
 * Trailing controls of the input. While a response is pending, they are replaced by an animated
 * icon.
 */
@Composable
internal fun ElnoviaContext.SendAndAttachmentButtons(assistantTabEntity: AiAssistantTabEntity,
                                                  textInputEnabled: Boolean,
                                                  textInputModel: TextInputModel) {
  val pluginScope = getCurrent(localPluginScope)
  // The animation appears only when input is also enabled. Without a license, the buttons stay
  // visible even while waiting.
  if (assistantTabEntity.waitingForResponse() && textInputEnabled) {
    chatInputAnimatedIcon()
  }
  else {
    Row(
      Modifier.pointerHoverIcon(PointerIcon.Default),
    ) {
      // The mention button is disabled while a response is pending.
      ActionGhostButton(AiActionIds.toggleAttachmentsPopup,
                        ghostButtonStyle(),
                        IconKeys.mention,
                        "Mention file or symbol",
                        textInputEnabled,
                        disabled = listOf(assistantTabEntity.waitingForResponse()))
      Spacer(
        modifier = Modifier.width(8.dp),
      )
      // Reading the model state subscribes this button to edits. For example, an empty draft
      // disables Send, and typing one character enables it, provided the license is active.
      GhostButton(
        icon = IconKeys.Ai.send,
        modifier = Modifier.tooltip("Send", CommonTrigger.Confirm),
        enabled = textInputEnabled && !read(textInputModel.state).content.isEmpty(),
        onClick = AiChatInputSendAndAttachmentButtonsClosure1x1(pluginScope, textInputModel, assistantTabEntity),
      )
    }
  }
}

/**
 * Picks the storage for the draft text. With a license, it is durable state tied to the tab
 * entity, under a name that includes the tab's eid, so each tab keeps its own draft. Without a
 * license, it is plain composition state.
 */
@Composable
private fun ElnoviaContext.textInputState(
  textInputEnabled: Boolean,
  assistantTabEntity: AiAssistantTabEntity,
): StateCell<TextInputData> {
  return if (textInputEnabled) {
    // The soft-wrap settings are read in composition, and used when the draft is first made.
    val textSpec = theme.textSpec(TextStyleKeys.default)
    val fontCollection = getCurrent(localWindowManager).fontCollection
    val fontRasterizationSettings = getCurrent(localFontRasterizationSettings)
    val density = getCurrent(LocalDensity)
    // The initializer runs only when the durable state is first created. The style and font values
    // captured above therefore take effect on that first creation only.
    durableState(
      assistantTabEntity,
      "ai assistant tab input ${assistantTabEntity.eid}",
    ) {
        createTextInputData(
          mode = TextInputMode.MultiLine(1, 7),
          multiline = true,
          softWrapBuilder = ParagraphSoftWrapBuilder(
            Float.POSITIVE_INFINITY,
            textSpec,
            fontCollection,
            fontRasterizationSettings,
            density,
          ),
        )
    }
  }
  else {
    // Without a license, the draft is ordinary local state and is not tied to the tab.
    state(AiChatInputTextInputStateClosure2)
  }
}

private fun HandlerScope.togglePopupOnMention(
  textInputState: StateCell<TextInputData>,
  attachmentsPopup: AiAttachmentsPopup,
  text: String,
  offset: Long,
) {
  // There is nothing to scan when the caret is at the start or text is selected, so both cases
  // fall through to hide. The offset must not exceed the text length, or indexing fails.
  if (offset.toInt() > 0 && read(textInputState).editor.multiCaret.primaryCaret.selection.isEmpty()) {
    for (mentionStartPosition in (offset.toInt() - 1) downTo 0) {
      when (val char = text[mentionStartPosition]) {
        '@' -> {
          attachmentsPopup.showMentions(mentionStartPosition.toLong(), text.substring(mentionStartPosition + 1, offset.toInt()))
          return
        }
        '/' if mentionStartPosition == 0 -> {
          attachmentsPopup.showCommands(mentionStartPosition.toLong(), text.substring(mentionStartPosition + 1, offset.toInt()))
          return
        }
        else -> if (char.isWhitespace()) break
      }
    }
  }
  // Reached when no trigger was found, the scan hit whitespace, or the precondition failed.
  attachmentsPopup.hide()
}

/**
 * Takes a copy of the inner text input style with a 32dp height value, 12dp by 4dp padding,
 * multiline text style, and transparent backgrounds in the default, focused and disabled states,
 * so whatever is drawn behind the input shows through.
 */
@Composable
internal fun ElnoviaContext.inputStyleNoBorder(): TextInputStyle {
  val innerInputStyle = innerTextInputStyle()
  val minHeightMultiline = 32.dp
  val padding = PaddingValues(horizontal = 12.dp, vertical = 4.dp)

  return innerInputStyle.copy(minMaxHeight = minHeightMultiline,
                              padding = padding,
                              colors = aiTextInputColors().let { colors ->
                                colors.copy(default = colors.default.copy(background = Color.Transparent),
                                            focused = colors.focused.copy(background = Color.Transparent),
                                            disabled = colors.disabled.copy(background = Color.Transparent))
                              },
                              textStyle = TextInputTextStyle.DefaultMultiline)
}

/**
 * Takes a copy of the ghost button style: a transparent resting background, with the hover and
 * pressed backgrounds and the foreground colours taken from the AI theme keys.
 */
@Composable
internal fun ElnoviaContext.aiActionIconStyle(): ButtonStyle = ghostButtonStyle().let { style ->
  style.copy(colors = style.colors.copy(background = Color.Transparent,
                                        backgroundHovered = theme.get(AiThemeKeys.aiButtonBackgroundHovered),
                                        backgroundPressed = theme.get(AiThemeKeys.aiButtonBackgroundPressed),
                                        foreground = theme.get(AiThemeKeys.aiButtonTextDefault),
                                        foregroundHovered = theme.get(AiThemeKeys.aiButtonTextHovered),
                                        foregroundPressed = theme.get(AiThemeKeys.aiButtonTextPressed)))
}
