/*
 * Builds the chat input of an AI assistant tab: a bordered, focus-tracking box around a text
 * input, plus ways to show attached code snippets and the send and mention buttons. Whether the AI
 * license is active decides three things: whether the text lives in a durable per-tab state cell
 * or a plain one, which colors are used, and whether the buttons are enabled. Each text change
 * goes through onTextChanged, which turns custom links into inlays and then scans back from the
 * caret for '@' or a leading '/' to show or hide the attachments popup. On submit,
 * sendMessageToChat reads the same state cell.
 */
package fleet.ai.frontend.view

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
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

import com.jetbrains.rhizomedb.entity

import fleet.ai.frontend.AiActionIds
import fleet.ai.frontend.AiAttachment
import fleet.ai.frontend.CommitAiAttachment
import fleet.ai.frontend.FileAttachment
import fleet.ai.frontend.LastChangesAiAttachment
import fleet.ai.frontend.LocalChangesAiAttachment
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.ai.frontend.api.internal.AiAssistantTabEntity
import fleet.ai.frontend.api.internal.attachmentsPopup
import fleet.ai.frontend.api.internal.AiAttachmentsPopup
import fleet.ai.frontend.api.internal.ChatSnippetAttachmentEntity
import fleet.ai.frontend.api.internal.attachedSnippets
import fleet.ai.frontend.api.internal.insertInlays
import fleet.ai.frontend.editor.InputHistory
import fleet.ai.frontend.markdown.InlineLinkInfo
import fleet.ai.frontend.terminal.pasteSnippetToTerminalAction
import fleet.common.document.editors
import fleet.compose.foundation.contextActions
import fleet.compose.foundation.nonFocusable
import fleet.compose.theme.LocalFontRasterizationSettings
import fleet.compose.theme.LocalTheme
import fleet.compose.theme.surface
import fleet.compose.theme.theme
import fleet.compose.theme.ai.AiThemeKeys
import fleet.compose.theme.ai.aiTextInputColors
import fleet.compose.theme.components.ButtonStyle
import fleet.compose.theme.components.GhostButton
import fleet.compose.theme.components.Thickness
import fleet.compose.theme.components.ghostButtonStyle
import fleet.compose.theme.components.modifiers.tooltip
import fleet.compose.theme.keys.TextStyleKeys
import fleet.frontend.LocalPluginScope
import fleet.frontend.editor.layout
import fleet.frontend.editor.ownerTab
import fleet.frontend.fsd.fileIcon
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.tabGroup
import fleet.frontend.ui.components.ActionGhostButton
import fleet.frontend.ui.db.durableState
import fleet.frontend.user.currentUser
import fleet.git.protocol.Oid
import fleet.git.protocol.VcsAuthor
import fleet.git.protocol.VcsCommit
import fleet.git.protocol.VcsCommitMeta
import fleet.kernel.plugins.PluginScope

import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.memo
import elnovia.readNonReactive
import elnovia.state
import elnovia.model.CommonTrigger
import elnovia.model.components.TextInputData
import elnovia.ui.withModifier
import elnovia.ui.components.ParagraphSoftWrapBuilder
import elnovia.ui.components.TextInputMode
import elnovia.ui.components.TextInputModel
import elnovia.ui.components.TextInputStyle
import elnovia.ui.components.TextInputTextStyle
import elnovia.ui.components.createTextInputData
import elnovia.ui.components.innerTextInputStyle
import elnovia.ui.components.textInputModel
import elnovia.ui.events.HandlerScope
import elnovia.ui.loop.LocalWindowManager
import elnovia.windowManagement.extensions.fontCollection

/**
 * Composes the input for one tab. inputFocusRequester is attached to the outer box, and the
 * mention context action also receives it, so both move focus into the same group.
 */
@Composable
fun ColumnScope.aiChatInput(
  assistantTabEntity: AiAssistantTabEntity,
  inputFocusRequester: FocusRequester,
) {
  val pluginScope = LocalPluginScope.current
  val textInputEnabled = isAiLicenseActive()
  val textInputState = textInputState(textInputEnabled, assistantTabEntity)
  // The popup is built on the same state cell as the model, so the offsets it is given refer to
  // the text being edited.
  val popup = attachmentsPopup(assistantTabEntity, textInputState)
  val attachedSnippetList = assistantTabEntity.chat.attachedSnippets()

  // Inlays are rebuilt only when hasCustomLinks finds links, so plain typing skips the parsing,
  // but the popup check runs on every change. onSubmit ignores inputText and sends whatever the
  // state cell holds.
  val textInputModel = textInputModel(
    textInputState = textInputState,
    onTextChanged = { text: String, offset: Long ->
      if (InlineLinkInfo.hasCustomLinks(text)) {
        updateInlays(textInputState)
      }
      togglePopupOnMention(textInputState, popup, text, offset)
    },
    onSubmit = { inputText: String ->
      sendMessageToChat(pluginScope, textInputState, assistantTabEntity)
    }
  )
  // History is looked up under the fixed key "ai-assistant-input", not per tab, and falls back to
  // an empty list when no such entity exists.
  val inputHistory = entity(InputHistory.keyAttr, "ai-assistant-input")?.history ?: listOf()

  // Focus flag, written by the onFocusChanged closure below and read here to pick the border
  // colors.
  val textInputFocused = state(AiChatInputAiChatInputHasFocusClosure)
  // Disabled wins over focus: an unlicensed input that has focus still gets the disabled colors.
  val textInputColors = if (!textInputEnabled) aiTextInputColors().disabled
  else if (read(textInputFocused)) aiTextInputColors().focused
  else aiTextInputColors().default

  // The context actions sit on the padded wrapper, so they are available anywhere inside the input
  // area, not just on the text.
  withModifier(
    Modifier.padding(start = 12.dp, end = 12.dp, bottom = 6.dp)
      .contextActions(
        copySnippetAction(pluginScope, assistantTabEntity),
        createFileFromSnippetAction(pluginScope),
        mentionAction(textInputState, popup, inputFocusRequester),
        pasteSnippetToTerminalAction(pluginScope),
      )
  ) {
    Box(
      Modifier.focusRequester(inputFocusRequester)
        .focusGroup()
        .border(1.dp, textInputColors.border, RoundedCornerShape(4.dp))
        .background(theme[AiThemeKeys.aiInputFieldBackgroundDefault])
        .onFocusChanged(AiChatInputAiChatInputClosure1x1(textInputFocused)),
      propagateMinConstraints = true,
      content = AiChatInputAiChatInputClosure1x2(
        attachedSnippetList, pluginScope, assistantTabEntity, popup, textInputModel, inputHistory, textInputEnabled
      )
    )
  }
}

/**
 * Shows a snippet inside an embedded editor, but only if the current user already has an editor on
 * the snippet's document that is not placed in a tab group. Otherwise it schedules a change
 * through pluginScope and draws nothing on this pass.
 */
@Composable
internal fun ElnoviaContext.renderCodeSnippetEditor(pluginScope: PluginScope, chatSnippetAttachEntity: ChatSnippetAttachmentEntity) {
  val chatSnippetEntity = chatSnippetAttachEntity.snippet
  val document = chatSnippetEntity.document
  // Reuse an editor of the current user that is not placed in a tab group
  val existingEditor = document.editors.filter { it.user == currentUser() }
    .firstOrNull { it.layout?.ownerTab()?.tabGroup == null }
  if (existingEditor == null) {
    // No suitable editor yet: schedule a change for the document
    DisposableEffect(Unit) {
      // Keyed by Unit, the effect runs once while this branch stays composed. Once a matching
      // editor exists, the else branch is taken instead.
      pluginScope.changeAsync(AiChatInputRenderCodeSnippetEditorClosure1x1(document))
      AiChatInputRenderCodeSnippetEditorInvokeInlinedOnDisposeClosure1x1()
    }
  }
  else {
    // The snippet editor is capped at 156dp high, so long snippets do not push the input down
    // without limit.
    Column(
      Modifier.fillMaxWidth()
        .heightIn(max = 156.dp)
        .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 4.dp)
        .pointerHoverIcon(PointerIcon.Default)
        .surface(
          background = theme[AiThemeKeys.aiSnippetEditorBackground],
          thickness = Thickness.regular,
          borderColor = theme[AiThemeKeys.aiInputFieldSnippetBorder],
          shape = RoundedCornerShape(4.dp),
        ),
      propagateMinConstraints = true,
    ) {
      // A 26dp header row that is kept out of focus traversal. Its context action removes this
      // snippet attachment.
      Row(Modifier
            .height(26.dp)
            .background(theme[AiThemeKeys.aiSnippetHeaderBackground])
            .nonFocusable()
            .padding(start = 12.dp, end = 4.dp)
            .contextActions(
              removeCodeSnippetAction(pluginScope, chatSnippetAttachEntity)
            ),
          horizontalArrangement = Arrangement.Start,
          verticalAlignment = Alignment.CenterVertically,
          content = AiChatInputRenderCodeSnippetEditorClosure2x1(chatSnippetEntity),
        )
      val patched = memo(AiChatInputRenderCodeSnippetEditorPatchedClosure2x1)
      // The patched theme is provided as LocalTheme only for the editor content; the header above
      // keeps the surrounding theme.
      CompositionLocalProvider(LocalTheme provides patched, content = AiChatInputRenderCodeSnippetEditorClosure2x2(existingEditor))
    }
  }
}

/**
 * Compact chip form of a snippet attachment. Like the editor form, its only context action removes
 * the attachment.
 */
@Composable
internal fun ElnoviaContext.renderCodeSnippetSimple(pluginScope: PluginScope, entity: ChatSnippetAttachmentEntity) {
  Box(
    modifier = Modifier
      .padding(start = 12.dp, top = 12.dp, end = 12.dp, bottom = 4.dp)
  ) {
    Row(
      verticalAlignment = Alignment.CenterVertically,
      modifier = Modifier
        .background(theme[AiThemeKeys.aiButtonBackgroundPressed], shape = RoundedCornerShape(4.dp))
        .padding(2.dp)
        .contextActions(
          removeCodeSnippetAction(pluginScope, entity)
        ),
      content = AiChatInputRenderCodeSnippetSimpleClosure1x1(entity),
    )
  }
}

/**
 * While a response is pending and the license is active, an animated icon replaces both buttons.
 * Without a license the buttons are still shown but disabled.
 */
@Composable
internal fun ElnoviaContext.SendAndAttachmentButtons(
  assistantTabEntity: AiAssistantTabEntity,
  textInputEnabled: Boolean,
  textInputModel: TextInputModel,
) {
  val pluginScope = LocalPluginScope.current
  if (assistantTabEntity.waitingForResponse() && textInputEnabled) {
    chatInputAnimatedIcon()
  }
  else {
    Row(Modifier.pointerHoverIcon(PointerIcon.Default)) {
      ActionGhostButton(
        trigger = AiActionIds.toggleAttachmentsPopup,
        style = ghostButtonStyle(),
        iconKey = IconKeys.mention,
        iconDescription = "Mention file or symbol",
        enabledIf = textInputEnabled,
        disabled = listOf(assistantTabEntity.waitingForResponse()),
      )
      Spacer(Modifier.width(8.dp))
      // Send is enabled only with an active license and non-empty content. Reading through
      // read(textInputModel.state) makes this recompute as the text changes.
      GhostButton(
        iconKey = IconKeys.Ai.send,
        modifier = Modifier.tooltip("Send", CommonTrigger.Confirm),
        enabled = textInputEnabled && read(textInputModel.state).content.isNotEmpty(),
        onClick = AiChatInputSendAndAttachmentButtonsClosure1x1(pluginScope, textInputModel, assistantTabEntity)
      )
    }
  }
}

private fun HandlerScope.togglePopupOnMention(textInputState: StateCell<TextInputData>, attachmentsPopup: AiAttachmentsPopup, text: String, offset: Long) {
  // If there's a mention at cursor position, show popup
  // else, hide popup
  var handled = false
  // Runs only when the caret is past the start and nothing is selected; otherwise it falls through
  // to hide.
  if (offset.toInt() > 0 && read(textInputState).editor.multiCaret.primaryCaret.selection.isEmpty()) {
    var ix = offset.toInt()
    while (ix > 0) {
      ix--
      when (val char = text[ix]) {
        '@' -> {
          val prefixObjectName = text.substring(ix + 1, offset.toInt())
          attachmentsPopup.showMentions(ix, prefixObjectName)
          handled = true
          break
        }
        '/' -> {
          // With "a /x" and the caret at 4, the '/' at index 2 is skipped and the scan stops at
          // the space at index 1, so the popup hides.
          if (ix == 0) {
            // slash only counts as command if there's nothing before it
            val prefixObjectName = text.substring(ix + 1, offset.toInt())
            attachmentsPopup.showCommands(ix, prefixObjectName)
            handled = true
            break
          }
        }
      }
      // This check comes after the character match, so the first whitespace met ends the scan. For
      // "a @b c" with the caret at the end, it stops at the space before "c" and the popup hides.
      if (text[ix].isWhitespace()) {
        // keep going until whitespace is found
        break
      }
    }
  }
  // Every path that showed nothing hides the popup, so a caret at 0, a selection, or a stop at
  // whitespace all close it.
  if (!handled) {
    attachmentsPopup.hide()
  }
}

/**
 * Reads the content without subscribing, since it is called from the change callback. Each parsed
 * link whose type decodes to a known kind becomes a range-to-attachment pair, in the order the
 * links were found, and all pairs go to insertInlays in one call.
 */
fun updateInlays(textInputState: StateCell<TextInputData>) {
  val content = textInputState.readNonReactive().content
  val foundLinks = InlineLinkInfo.parseCustomLinks(content)
  val inlays = foundLinks.mapNotNull { (range, inlineLinkInfo) ->
    val type = InlineLinkInfo.decodeType(inlineLinkInfo.linkDest)
    val attachment: AiAttachment? = when (type) {
      is InlineLinkInfo.Type.Commit -> CommitAiAttachment(type.address, VcsCommit(Oid(type.commit)))
      is InlineLinkInfo.Type.File -> FileAttachment(type.address, fileIcon(type.address), inlineLinkInfo.linkText)
      is InlineLinkInfo.Type.WorkingScope -> LastChangesAiAttachment
      is InlineLinkInfo.Type.Changes -> LocalChangesAiAttachment
      // Links whose type does not decode produce null and are dropped by mapNotNull, so they stay
      // as plain text.
      null -> null
    }
    attachment?.let { range to it }
  }
  textInputState.insertInlays(*inlays.toTypedArray())
}

/**
 * Builds a minimal commit for an inlay. The short id is the first 8 characters of the oid string
 * (a shorter string is kept whole), and the other metadata is left as empty strings and zero.
 */
private fun VcsCommit(oid: Oid): VcsCommit = VcsCommit(oid, oid.oid.take(8), emptyList(), VcsCommitMeta("", "", VcsAuthor("", ""), 0))

/**
 * The inner input style, with transparent borders in the default, focused and disabled states,
 * 12dp horizontal and 4dp vertical padding, a 32dp maximum height and the multiline text style.
 */
@Composable
internal fun ElnoviaContext.inputStyleNoBorder(): TextInputStyle {
  val innerStyle = innerTextInputStyle()
  val aiTextInputColors = aiTextInputColors()
  return innerStyle.copy(
    paddingValues = PaddingValues(12.dp, 4.dp),
    maxHeight = 32.dp,
    colors = aiTextInputColors.copy(
      default = aiTextInputColors.default.copy(border = Color.Transparent),
      focused = aiTextInputColors.focused.copy(border = Color.Transparent),
      disabled = aiTextInputColors.disabled.copy(border = Color.Transparent),
    ),
    textStyle = TextInputTextStyle.DefaultMultiline,
  )
}

/**
 * Ghost button style with its first six color arguments replaced by position: transparent, then
 * the hovered and pressed backgrounds, then the default, hovered and pressed text colors.
 * Reordering these values changes which state gets which color.
 */
@Composable
internal fun ElnoviaContext.aiActionIconStyle(): ButtonStyle = ghostButtonStyle().let {
  it.copy(colors = it.colors.copy(
    Color.Transparent,
    theme[AiThemeKeys.aiButtonBackgroundHovered],
    theme[AiThemeKeys.aiButtonBackgroundPressed],
    theme[AiThemeKeys.aiButtonTextDefault],
    theme[AiThemeKeys.aiButtonTextHovered],
    theme[AiThemeKeys.aiButtonTextPressed],
  ))
}

@Composable
private fun ElnoviaContext.textInputState(textInputEnabled: Boolean, assistantTabEntity: AiAssistantTabEntity): StateCell<TextInputData> =
  if (textInputEnabled) {
    // The durable key includes the tab's eid, so each tab keeps its own draft. The input grows
    // from 1 to 7 lines before it stops growing.
    durableState(assistantTabEntity, "ai assistant tab input ${assistantTabEntity.eid}") {
      createTextInputData(
        softWrap = true,
        softWrapBuilder = ParagraphSoftWrapBuilder(
          Float.POSITIVE_INFINITY,
          theme.textSpec(TextStyleKeys.default),
          LocalWindowManager.current.fontCollection,
          LocalFontRasterizationSettings.current,
          LocalDensity.current,
        ),
        mode = TextInputMode.MultiLine(1, 7),
      )
    }
  } else {
    // Without an active license the input gets a plain, non-durable state
    state(AiChatInputTextInputStateClosure2)
  }
