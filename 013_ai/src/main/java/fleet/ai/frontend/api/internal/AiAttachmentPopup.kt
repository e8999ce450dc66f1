/*
 * Builds the completion popup for the AI chat text input and inserts a chosen attachment into that
 * input as an inlay. attachmentsPopup reads a position state, and each time it changes it collects
 * candidates for the position's type: mentions (files, symbols from the last editor document, the
 * VCS submenu, local changes), inline commands, or commits from every git repository.
 * editorPopupWithAiInlays turns a non-empty candidate list into an EditorPopup anchored next to
 * the typed text. onConfirmInlay edits the editor through mutate, then adds the attachment as an
 * inlay interval and rebuilds the lines cache so the layout knows about every inlay. Mention
 * sources run concurrently through getSafeAsync, so a source that fails adds nothing to the list.
 */
package fleet.ai.frontend.api.internal

import andel.editor.mutate
import andel.intervals.Interval
import andel.lines.getInlayOffset
import andel.lines.updateInlayHints
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import com.intellij.psi.codeStyle.NameUtil
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.entities
import fleet.ai.frontend.AiAttachment
import fleet.ai.frontend.AiAttachmentSubmenu
import fleet.ai.frontend.CommandAiAttachment
import fleet.ai.frontend.FileAttachment
import fleet.ai.frontend.LocalChangesAiAttachment
import fleet.ai.frontend.SymbolAttachment
import fleet.ai.frontend.api.AiChatCommand
import fleet.api.FileAddress
import fleet.common.ai.aiProjectTemplateAvailable
import fleet.common.document.DocumentEntity
import fleet.common.document.getDocumentFileEntity
import fleet.compose.theme.produceCell
import fleet.frontend.LocalPluginScope
import fleet.frontend.code.symbols.getDocumentSymbols
import fleet.frontend.editor.EditorLayoutEntity
import fleet.frontend.fsd.fileIcon
import fleet.frontend.layout.lastFocusedView
import fleet.frontend.layout.lastShownView
import fleet.frontend.navigation.editorViewTypeId
import fleet.frontend.ui.toMatcher
import fleet.frontend.ui.gotoPanel.GotoFileItem
import fleet.frontend.ui.gotoPanel.getRecentAndWorkspaceFiles
import fleet.git.frontend.RepositoryEntity
import fleet.git.frontend.withGit
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.protocol.code.symbols.WorkspaceSymbol
import fleet.util.async.catching
import fleet.util.nextLongValue
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.toList
import elnovia.StateCell
import elnovia.model.ActionOwnerData
import elnovia.model.components.TextInputData
import elnovia.state
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.editor.EditorPopup
import elnovia.ui.events.HandlerScope

@Composable
fun ColumnScope.attachmentsPopup(
    aiTab: AiAssistantTabEntity,
    textInputState: StateCell<TextInputData>,
): AiAttachmentsPopup {
    val pluginScope = LocalPluginScope.current
    val positionState = state(AiAttachmentPopupAttachmentsPopupPositionStateClosure)
    val close = state(AiAttachmentPopupAttachmentsPopupCloseClosure)
    // A null position means no popup; the producer below returns null right away in that case.
    val position = positionState.read()

    // Keyed on position, so candidates are collected again whenever the position changes; until
    // the first result arrives the popup is null.
    val confirmPopup = produceCell(position, initial = null) {
        if (position == null) return@produceCell null

        val inlays = when (position.type) {
            AiAttachmentsPopup.Type.Mention -> findMentions(pluginScope, position.prefix)
            AiAttachmentsPopup.Type.Command -> findCommands(position, aiTab)
            AiAttachmentsPopup.Type.Vcs -> findCommits(position, aiTab)
        }
        // Yields null when the chosen source found no candidates, so an empty search shows no
        // popup.
        editorPopupWithAiInlays(
            inlays = inlays,
            offset = position.startOffset,
            prefixText = position.prefix,
            onConfirm = AiAttachmentPopupAttachmentsPopupClosure1x1(positionState, position, textInputState, close),
            onCloseRequested = AiAttachmentPopupAttachmentsPopupClosure1x2(this@attachmentsPopup, close, positionState),
        )
    }

    return AiAttachmentsPopup(confirmPopup, positionState)
}

internal fun onConfirmInlay(
    textInputState: StateCell<TextInputData>,
    position: AiAttachmentsPopup.Position,
    aiInlay: AiAttachment,
) {
    textInputState.update {
        // End of the typed prefix, e.g. startOffset 10 with prefix "ma" gives 12; the mutation
        // receives this together with the position.
        val prefixEnd = position.startOffset + position.prefix.length
        val newEditor = mutate(it.editor, AiAttachmentPopupOnConfirmInlayNewEditorClosure1x1(position, prefixEnd))

        val inlayId = nextLongValue()
        // The inlay covers one character starting at startOffset and carries the attachment as its
        // data; the id comes from nextLongValue.
        val inlayInterval = Interval(inlayId, position.startOffset, position.startOffset + 1, false, false, aiInlay)
        val newInlays = newEditor.editorLayout.inlays.addIntervals(listOf(inlayInterval))
        // The lines cache is recomputed from the offsets of all inlays, old and new, against the
        // mutated text, so the layout stays consistent with the added interval.
        val newLayout = newEditor.editorLayout.copy(
            inlays = newInlays,
            linesCache = updateInlayHints(
                newEditor.editorLayout.linesCache,
                newEditor.document.text,
                newInlays.asIterable().map { interval ->
                    getInlayOffset(interval)
                },
                newInlays,
                newEditor.editorLayout.interlines,
                newEditor.editorLayout.folds
            )
        )
        // Only the editor is replaced; every other field of the input state is kept.
        it.copy(editor = newEditor.copy(editorLayout = newLayout))
    }
}

@Composable
fun editorPopupWithAiInlays(
    inlays: List<AiAttachment>,
    offset: Long,
    prefixText: String,
    onConfirm: HandlerScope.(AiAttachment) -> Unit,
    onCloseRequested: () -> Boolean,
): EditorPopup? {
    if (inlays.isEmpty()) {
        return null
    }
    // Anchored one position after offset, placed above the input, closed on confirm and when focus
    // is lost.
    return EditorPopup(
        offset = offset + 1,
        closeOnConfirm = true,
        id = "attachment-completion-popup",
        actionOwnerData = ActionOwnerData.ActionOwnerName("ai-chat-text-input", true),
        focusPolicy = PopupFocusPolicy.CloseOnUnfocus,
        popupPlace = PopupPlace.Top,
        onClose = onCloseRequested,
        onSelection = AiAttachmentPopupEditorPopupWithAiInlaysClosure,
        content = AiAttachmentPopupEditorPopupWithAiInlaysClosure2(inlays, onConfirm, onCloseRequested, prefixText),
    )
}

private fun findCommands(
    position: AiAttachmentsPopup.Position,
    aiTab: AiAssistantTabEntity,
): List<CommandAiAttachment> =
    if (!aiProjectTemplateAvailable()) {
        emptyList()
    } else if (position.startOffset != 0L) {
        // commands are only offered at the very beginning of the input
        emptyList()
    } else {
        // Keeps enabled commands whose name starts with the prefix ignoring case, so "re" matches
        // a command starting with "Re"; Stop then needs a pending response and Regenerate needs
        // some chat component in this tab that can regenerate.
        AiChatCommand.inlineCommands
            .filter { it.enabled && it.command.startsWith(position.prefix, ignoreCase = true) }
            .filter {
                when (it) {
                    is AiChatCommand.Stop -> aiTab.waitingForResponse()
                    is AiChatCommand.Regenerate -> entities(ChatComponentEntity.parentChatAttr, aiTab.chat).any { it.canRegenerate() }
                    else -> true
                }
            }
            .map { CommandAiAttachment(it) }
    }

private suspend fun findMentions(
    pluginScope: PluginScope,
    prefixText: String,
): List<AiAttachment> {
    // Caps both the file list and the symbol list at four entries each.
    val maxFiles = 4
    val attachments = mutableListOf<AiAttachment>()
    val files = pluginScope.getSafeAsync {
        getRecentAndWorkspaceFiles(prefixText, maxFiles).toAttachments()
    }
    // falls back to the last focused editor view when no editor has been shown
    val view = (lastShownView(editorViewTypeId)?.userEntity ?: lastFocusedView(editorViewTypeId)?.userEntity) as EditorLayoutEntity?
    val document = view?.document
    val address = document?.getDocumentFileEntity()?.fileAddress
    val workspaceSymbols = pluginScope.getSafeAsync {
        // When no editor document is found, the non-null assertion throws inside the block and
        // getSafeAsync turns that into an empty list.
        getDocumentSymbols(document, prefixText, maxFiles).toAttachments(document!!, address)
    }
    // Awaiting in this order keeps files ahead of symbols regardless of which lookup finishes
    // first.
    attachments.addAll(files.await())
    attachments.addAll(workspaceSymbols.await())
    // Submenu entries are matched by substring ignoring case, so an empty prefix always includes
    // them.
    if (AiAttachmentSubmenu.Vcs.popupText.contains(prefixText, ignoreCase = true)) {
        attachments.add(AiAttachmentSubmenu.Vcs)
    }

    if (LocalChangesAiAttachment.popupText.contains(prefixText,ignoreCase = true)) {
        attachments.add(LocalChangesAiAttachment)
    }

    return attachments
}

/**
 * Collects commits from each repository entity, each read inside withEntities and withGit; a
 * repository giving null contributes nothing.
 */
private suspend fun findCommits(
    position: AiAttachmentsPopup.Position,
    aiTab: AiAssistantTabEntity,
): List<AiAttachment> {
    val commits = buildList {
        for (repo in byEntityType(RepositoryEntity::class)) {
            addAll(
                withEntities(repo) {
                    withGit(repo, "Ai Chat", AiAttachmentPopupFindCommitsClosure2x1x1(repo, position))
                }?.toList() ?: emptyList()
            )
        }
    }
    // Back is always appended last, so the list is never empty and the popup always shows.
    return commits + listOf(AiAttachmentSubmenu.Back)
}

private fun List<GotoFileItem.FileItem>.toAttachments(): List<AiAttachment> =
    map {
        FileAttachment(
            file = it,
            icon = it.fileAddress.fileIcon(),
            fileName = it.fileName,
        )
    }

private fun List<WorkspaceSymbol>.toAttachments(document: DocumentEntity, address: FileAddress?): List<AiAttachment> =
    map {
        SymbolAttachment(
            symbol = it,
            document = document,
            fileAddress = address,
        )
    }

/**
 * A missing document or a blank query yields no symbols without querying.
 */
private fun getDocumentSymbols(document: DocumentEntity?, query: String, limit: Int): List<WorkspaceSymbol> =
    if (document == null || query.isBlank()) emptyList()
    else {
        // The leading asterisk lets the query match inside a name rather than only at its start,
        // with only the first letter matched case-sensitively.
        val matcher = NameUtil.buildMatcher(
            "*$query",
            NameUtil.MatchingCaseSensitivity.FIRST_LETTER
        ).toMatcher()
        document.getDocumentSymbols(matcher, limit)
    }

// a failing block yields an empty list instead of an exception
private fun PluginScope.getSafeAsync(block: suspend () -> List<AiAttachment>): Deferred<List<AiAttachment>> =
    async {
        // Runs in the plugin scope, so the two mention lookups proceed in parallel until awaited.
        catching(AiAttachmentPopupGetSafeAsyncClosure1x1(block)).getOrDefault(emptyList())
    }
