/*
 * Offers AI assistant actions to the editor as quick fixes through the DaemonApi, while most other
 * daemon calls return empty results or do nothing. quickFixes builds the list of actions offered
 * for a source range and stores each action's trigger id as the quick fix data. applyQuickFix
 * receives that id back, looks up the document, its first editor and the last focused window, and
 * hands the matching action to pluginScope.changeAsync. subscribeToDaemon emits a single UPDATE
 * status and then stays suspended until it is cancelled.
 */
package fleet.ai.frontend.editor

import andel.editor.setCaretAtOffset
import andel.text.TextRange

import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.exists
import com.jetbrains.rhizomedb.impl.lookupImpl

import fleet.ai.frontend.AiActions
import fleet.ai.frontend.actions.askAboutCodeActionRun
import fleet.ai.frontend.actions.explainSelectedCodeActionRun
import fleet.ai.frontend.actions.findErrorsActionRun
import fleet.ai.frontend.actions.generateDocumentationActionRun
import fleet.ai.frontend.actions.isGenerateDocumentationActionApplicable
import fleet.ai.frontend.api.cloud.isAiLicenseActive
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.api.codeinsight.AiProtocolIcons
import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.documentIdOrFail
import fleet.frontend.editor.layout
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.mutateNoCommand
import fleet.frontend.layout.lastFocusedWindowOrNull
import fleet.kernel.byUidOrNull
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonStatus
import fleet.util.UID

import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

class AiDaemonApi(private val pluginScope: PluginScope) : DaemonApi {
  override suspend fun updateDaemonSettings(documentId: UID, daemonSettings: DaemonApi.DaemonSettings, visibleTextRanges: List<TextRange>) {

  }

  /**
   * The flow never completes on its own, so a collector stays subscribed until its coroutine is
   * cancelled.
   */
  override suspend fun subscribeToDaemon(documentId: UID): Flow<DaemonStatus> = flow {
    emit(DaemonStatus.UPDATE)
    awaitCancellation()
  }


  override suspend fun applyQuickFix(sourceRange: SourceRange,
                                     quickFix: DaemonApi.QuickFix,
                                     applySideEffects: Boolean,
                                     preselectedDialogs: List<DaemonApi.DialogInfo>?): DaemonApi.QuickFixResponse {
    // require throws IllegalArgumentException unless the data equals a trigger id from
    // AiActions.quickFixActions.
    require(quickFix.data in AiActions.quickFixActions.map { it.trigger.id })

    // When side effects are not wanted, the method answers with a response built from true and
    // leaves the document and editor alone.
    if (!applySideEffects) {
      return DaemonApi.QuickFixResponse(true)
    }
    val document: DocumentEntity = documentIdOrFail(sourceRange.file).byUidOrNull() ?: return DaemonApi.QuickFixResponse.empty
    // Only the first EditorEntity whose document is this one is used, so when several editors show
    // the document, the others are ignored.
    val editor = lookupImpl(DbContext.threadBound.impl, EditorEntity::document, document, EditorEntity::class).firstOrNull() ?: return DaemonApi.QuickFixResponse.empty
    val window = lastFocusedWindowOrNull() ?: return DaemonApi.QuickFixResponse.empty

    // The action is only handed to changeAsync, and the empty response is returned right after
    // that handoff.
    pluginScope.changeAsync {
      when (quickFix.data) {
        AiActions.GenerateCode.trigger.id -> {
          // The editor and its layout are checked again inside the change because they may no
          // longer exist when this block runs; without a live layout, no prompt opens.
          if (editor.exists()) {
            if (editor.layout?.exists() == true) {
              val caret = editor.multiCaret.primaryCaret
              // Move the caret into the requested range before opening the prompt
              if (!sourceRange.range.contains(caret.offset)) {
                // This edit creates no undo command; for a range 10..25 and a caret at 40, the
                // caret moves to 10, and 10 and 25 are also passed in as the range bounds.
                editor.mutateNoCommand {
                  setCaretAtOffset(sourceRange.range.start, sourceRange.range.start, sourceRange.range.end)                }
              }

              togglePromptInterline(pluginScope, editor)
            }
          }
        }
        
        AiActions.GenerateDocumentation.trigger.id -> {
          generateDocumentationActionRun(pluginScope, editor)
        }

        AiActions.FindErrors.trigger.id -> {
          findErrorsActionRun(pluginScope, editor, window)
        }

        AiActions.AskAboutCode.trigger.id -> {
          askAboutCodeActionRun(pluginScope, editor, window)
        }

        AiActions.ExplainSelectedCode.trigger.id -> {
          explainSelectedCodeActionRun(pluginScope, editor, window)
        }
      }
    }

    return DaemonApi.QuickFixResponse.empty
  }

  override suspend fun resolveDelayedAction(action: DaemonApi.ResolveDelayedAction): List<DaemonApi.ApplyDiffAction> {
    return emptyList()
  }

  override suspend fun executeLspCommand(userId: UserId, command: DaemonApi.LspCommandAction) {

  }

  override suspend fun quickFixes(sourceRange: SourceRange, quickFixTypes: Set<DaemonApi.QuickFixType>): List<DaemonApi.QuickFix> {
    // Actions are offered only if the license is active, the document exists and is writable, an
    // editor shows it, and Intention is among the requested types.
    if (! isAiLicenseActive()) return listOf()

    val document: DocumentEntity = documentIdOrFail(sourceRange.file).byUidOrNull() ?: return emptyList()
    if (!document.writable) return emptyList()
    val editor = lookupImpl(DbContext.threadBound.impl, EditorEntity::document, document, EditorEntity::class).firstOrNull() ?: return emptyList()

    if (quickFixTypes.contains(DaemonApi.QuickFixType.Intention).not()) {
      return listOf()
    }

    // GenerateCode always comes first and AskAboutCode last. For an empty range with only
    // Intention requested, the list is GenerateCode, then GenerateDocumentation if applicable,
    // then AskAboutCode.
    return buildList {
      add(quickFixFor(sourceRange, AiActions.GenerateCode))

      if (isGenerateDocumentationActionApplicable(editor)) {
        add(quickFixFor(sourceRange, AiActions.GenerateDocumentation))
      }

      if (!sourceRange.range.isEmpty) {
        add(quickFixFor(sourceRange, AiActions.ExplainSelectedCode))
      }

      // FindErrors needs one of ErrorFix or InspectionFix in addition to Intention, which was
      // already required above.
      if (DaemonApi.QuickFixType.ErrorFix in quickFixTypes || DaemonApi.QuickFixType.InspectionFix in quickFixTypes) {
        add(quickFixFor(sourceRange, AiActions.FindErrors))
      }

      add(quickFixFor(sourceRange, AiActions.AskAboutCode))
    }
  }

  private fun quickFixFor(sourceRange: SourceRange, action: AiActions): DaemonApi.QuickFix {
    // A non-empty range takes the action's name and an empty range takes altName, so one action
    // can carry two labels.
    val name = if (!sourceRange.range.isEmpty) action.name else action.altName

    // The data field carries the trigger id that applyQuickFix checks and dispatches on.
    return DaemonApi.QuickFix(name, null, -1, null, AiProtocolIcons.assistant, action.trigger.id)
  }

  override suspend fun highlightIdentifier(cursorLocation: SymbolLocation): List<DaemonApi.IdentifierHighlight> {
    return emptyList()
  }

  override suspend fun getMarkupNovelty(documentId: UID, lastSeenNoveltyId: Long, priorityRange: TextRange?): DaemonApi.MarkupNovelty {
    return DaemonApi.MarkupNovelty.empty
  }

  override suspend fun internalDumpState(documentId: UID): String {
    // The result is the same fixed string for any documentId.
    return "Hello"
  }
}
