/*
 * Drives the AI chat input's completion popup and inserts the chosen attachments into that input
 * as inlays. attachmentsPopup keeps the popup position in a state cell. Each new position starts a
 * search whose kind depends on the position type: files and symbols for mentions, filtered chat
 * commands, or commits from every repository. A non-empty result becomes an EditorPopup anchored
 * just after the start offset. insertInlays edits the shared TextInputData cell and rebuilds the
 * layout's inlay hint cache after each insertion.
 */
package fleet.ai.frontend.api.internal

import andel.editor.mutate
import andel.intervals.Interval
import andel.lines.getInlayOffset
import andel.lines.updateInlayHints

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.produceState

import com.intellij.psi.codeStyle.NameUtil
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
import fleet.frontend.localPluginScope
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
import fleet.kernel.withEntities
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.symbols.WorkspaceSymbol
import fleet.util.nextLongValue
import fleet.util.async.catching

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.toList

import elnovia.Cell
import elnovia.ElnoviaContext
import elnovia.StateCell
import elnovia.model.ActionOwnerData
import elnovia.model.components.TextInputData
import elnovia.state
import elnovia.ui.components.PopupFocusPolicy
import elnovia.ui.components.PopupPlace
import elnovia.ui.components.editor.EditorPopup
import elnovia.ui.events.HandlerScope

/**
 * Returns a handle pairing a cell with the latest produced popup and the position cell that
 * callers set to a value to open a search, or to null to clear it. produceState restarts whenever
 * the position changes, so an unfinished search for an older position is cancelled instead of
 * overwriting a newer result.
 */
@Composable
internal fun ColumnScope.attachmentsPopup(
    aiTab: AiAssistantTabEntity,
    textInputState: StateCell<TextInputData>,
): AiAttachmentsPopup = with((this as? ElnoviaContext) ?: ElnoviaContext.Root) {
    // The scopes that the view-context layouts give their content are view contexts too; any other scope uses the
    // root context.
    val pluginScope = localPluginScope.current
    val positionState = state<AiAttachmentsPopup.Position?>(AiAttachmentPopupAttachmentsPopupPositionStateClosure)
    // Both this close flag and the position cell go to the confirm and close handlers built below.
    val close = state<Boolean>(AiAttachmentPopupAttachmentsPopupCloseClosure)

    val position = read(positionState)
    // The initial value is null, so no popup shows until the first search for a position finishes.
    val popupState = produceState<EditorPopup?>(null as EditorPopup?, position) {
        if (position == null) {
            value = null; return@produceState
        }
        // Mention search gets only the prefix, while command and commit searches get the whole
        // position and tab.
        val inlays = when (position.type) {
            AiAttachmentsPopup.Type.Mention -> findMentions(pluginScope, prefixText = position.prefix)
            AiAttachmentsPopup.Type.Command -> findCommands(position, aiTab)
            AiAttachmentsPopup.Type.Vcs -> findCommits(position, aiTab)
        }
        // An empty result yields a null popup, which also hides the popup produced for the
        // previous position.
        value = editorPopupWithAiInlays(
            inlays,
            position.startOffset,
            position.prefix,
            AiAttachmentPopupAttachmentsPopupClosure1x1(positionState, position, textInputState, close),
            AiAttachmentPopupAttachmentsPopupClosure1x2(this@with, close, positionState),
        )
    }

    // The popup cell reads the produced state, so its readers follow each new popup.
    return AiAttachmentsPopup(Cell { popupState.value }, positionState)
}

/**
 * Inserts each attachment as an inlay at the first offset of its range, all within one update of
 * the text input cell.
 */
fun insertInlays(textInputState: StateCell<TextInputData>, vararg inlays: Pair<LongRange, AiAttachment>) {
    textInputState.update {
        var newEditor = it.editor
        // Each pass builds on the editor from the previous pass, and the ranges are used as given,
        // so this sort fixes the sequence in which the ranges are edited.
        inlays.sortedWith(AiAttachmentPopupInsertInlaysInvokeInlinedSortedByDescendingClosure1x1()).forEach { (range, inlay) ->
            newEditor = newEditor.mutate(AiAttachmentPopupInsertInlaysClosure1x2x1(range))
            val newLayout = newEditor.editorLayout
            val id = nextLongValue()
            // The interval covers one position at the range start: for a range 5..9 it spans 5 to
            // 6 and carries the attachment as its data.
            val interval = Interval(id, range.first, range.first + 1, false, false, inlay)
            val newInlays = newLayout.inlays.addIntervals(listOf(interval))
            // Every inlay's offset is passed as invalidated, not only the new one, so hints are
            // recomputed for all inlays against the mutated text, interlines and folds.
            val invalidatedOffsets = newInlays.asIterable().map { existing -> existing.getInlayOffset() }
            newEditor = newEditor.copy(
                editorLayout = newLayout.copy(
                    linesCache = newLayout.linesCache.updateInlayHints(
                        newEditor.document.text,
                        invalidatedOffsets,
                        newInlays,
                        newEditor.editorLayout.interlines,
                        newEditor.editorLayout.folds,
                    ),
                    inlays = newInlays,
                ),
            )
        }
        // Only the editor is replaced; the rest of TextInputData carries over.
        it.copy(editor = newEditor)
    }
}

/**
 * Returns null for an empty list, so nothing is shown when no candidate matches.
 */
fun editorPopupWithAiInlays(
    inlays: List<AiAttachment>,
    offset: Long,
    prefixText: String,
    onConfirm: (HandlerScope, AiAttachment) -> Unit,
    onCloseRequested: () -> Boolean,
): EditorPopup? {
    if (inlays.isEmpty()) {
        return null
    }
    // The popup sits one position after the trigger offset and is placed above it. It takes focus
    // and closes once it loses focus.
    return EditorPopup(
        offset + 1,
        "attachment-completion-popup",
        ActionOwnerData.ActionOwnerName("ai-chat-text-input", true),
        onCloseRequested,
        PopupFocusPolicy.CloseOnUnfocus,
        PopupPlace.Top,
        actions = AiAttachmentPopupEditorPopupWithAiInlaysClosure,
        requestFocus = true,
        content = AiAttachmentPopupEditorPopupWithAiInlaysClosure2(inlays, onConfirm, onCloseRequested, prefixText),
    )
}

private fun findCommands(
    position: AiAttachmentsPopup.Position,
    aiTab: AiAssistantTabEntity,
): List<CommandAiAttachment> = buildList {
    // No commands are offered unless the project template check passes.
    if (!aiProjectTemplateAvailable()) {
        return@buildList
    }
    // Commands are offered only when the trigger is at the very start of the input.
    if (position.startOffset != 0L) {
        return@buildList
    }
    // The prefix is compared case-insensitively from the command's second character on, so a
    // command "xreg" matches "", "r" and "REG" but not "x".
    addAll(
        AiChatCommand.inlineCommands
            // matching starts after the command's first character
            .filter { it.enabled && it.command.startsWith(position.prefix, 1, ignoreCase = true) }
            .filter { each ->
                when (each) {
                    is AiChatCommand.Stop -> {
                        // Stop is listed only while the tab is waiting for a response.
                        aiTab.waitingForResponse()
                    }

                    is AiChatCommand.Regenerate -> {
                        // Regenerate needs at least one user message among the components whose
                        // parent chat is this tab's chat.
                        entities(ChatComponentEntity.parentChatAttr, aiTab.chat).any { it.isUserMsg() }
                    }

                    else -> true
                }
            }
            .map { CommandAiAttachment(it) }
    )
}

private suspend fun findMentions(pluginScope: PluginScope, prefixText: String): List<AiAttachment> {
    val aiAttachments = mutableListOf<AiAttachment>()

    // Caps the file section and the symbol section separately, so at most eight of those entries
    // appear.
    val perSectionLimit = 4

    // Both searches start here and run concurrently; awaiting them one after the other only fixes
    // their order in the result.
    val filesDef = pluginScope.getSafeAsync {
        val recentAndWorkspaceFiles = getRecentAndWorkspaceFiles(prefixText, perSectionLimit)
        recentAndWorkspaceFiles.toAttachments()
    }

    // The document comes from the last shown editor view, or else from the last focused one. With
    // neither, document and address stay null.
    val editorLayout = (lastShownView(editorViewTypeId)?.userEntity
        ?: lastFocusedView(editorViewTypeId)?.userEntity) as EditorLayoutEntity?
    val document = editorLayout?.document
    val address = document?.let { document.getDocumentFileEntity()?.fileAddress }

    val symbolsDef = pluginScope.getSafeAsync {
        val documentSymbols = getDocumentSymbols(document, prefixText, perSectionLimit)
        documentSymbols.toAttachments(document!!, address)
    }

    aiAttachments.addAll(filesDef.await())
    aiAttachments.addAll(symbolsDef.await())

    // contains is true for an empty prefix, so with nothing typed both the VCS submenu and the
    // local changes entry are added after files and symbols.
    if (AiAttachmentSubmenu.Vcs.popupText.contains(prefixText, ignoreCase = true)) {
        aiAttachments.add(AiAttachmentSubmenu.Vcs)
    }

    if (LocalChangesAiAttachment.popupText.contains(prefixText, ignoreCase = true)) {
        aiAttachments.add(LocalChangesAiAttachment)
    }
    return aiAttachments
}

/**
 * Collects commits from every repository through withGit; a repository whose call yields null adds
 * nothing.
 */
private suspend fun findCommits(
    position: AiAttachmentsPopup.Position,
    aiTab: AiAssistantTabEntity,
): List<AiAttachment> {

    val commits = buildList {
        for (repository in RepositoryEntity.all()) {
            val commits = withEntities(repository) {
                withGit(repository, "Ai Chat", AiAttachmentPopupFindCommitsClosure2x1x1(repository, position))
            }?.toList() ?: emptyList()
            addAll(commits)
        }
    }

    // Back is always appended, so the list is never empty and the commit popup opens even when no
    // commits are found.
    return commits + listOf(AiAttachmentSubmenu.Back)
}

/**
 * Each file item is shown by its file name, with the icon for its address.
 */
private fun List<GotoFileItem.FileItem>.toAttachments(): List<AiAttachment> {
    return map {
        FileAttachment(
            fileItem = it,
            popupIconKey = it.fileAddress.fileIcon(),
            popupText = it.fileName,
        )
    }
}

/**
 * Every symbol keeps the document it came from; address is null when that document has no file
 * entity.
 */
private fun List<WorkspaceSymbol>.toAttachments(
    document: DocumentEntity,
    address: FileAddress?,
): List<AiAttachment> {
    return map {
        SymbolAttachment(
            symbol = it, document = document, address = address
        )
    }
}

/**
 * Returns no symbols for a blank query or a missing document. Otherwise it calls the imported
 * getDocumentSymbols, which is chosen here by its textMatcher parameter.
 */
private fun getDocumentSymbols(document: DocumentEntity?, query: String, limit: Int): List<WorkspaceSymbol> {
    return when {
        query.isBlank() || document == null -> {
            emptyList()
        }

        else -> {
            // The leading wildcard lets the query match starting inside a symbol name, not only at
            // its start, and FIRST_LETTER makes the case of the query's first letter significant.
            val minusculeMatcher = NameUtil.buildMatcher(
                "*$query", NameUtil.MatchingCaseSensitivity.FIRST_LETTER
            )
            val documentSymbols = getDocumentSymbols(
                document = document,
                textMatcher = minusculeMatcher.toMatcher(),
                limit = limit,
            )
            documentSymbols
        }
    }
}

// a failing block yields an empty list instead of an exception
private fun PluginScope.getSafeAsync(block: suspend () -> List<AiAttachment>): Deferred<List<AiAttachment>> = async {
    // The block runs inside catching, and a failure result becomes an empty list, so one failed
    // section does not drop the other mention entries.
    val result = catching(AiAttachmentPopupGetSafeAsyncClosure1x1(block))
    result.getOrElse { emptyList() }
}
