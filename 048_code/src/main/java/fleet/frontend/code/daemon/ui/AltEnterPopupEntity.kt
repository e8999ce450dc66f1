/*
 * Collects quick fixes from every daemon attached to an editor's document and shows them in a
 * popup entity. showQuickFixes picks a range, either a forced captured offset rebased onto the
 * current document or the primary caret selection, and passes it to collectFixes. collectFixes
 * asks each DocumentDaemonEntity for fixes under retry and skips daemons that have no markup or
 * return null. It returns the fixes, deduplicated by name and ordered by priority, together with
 * the matching highlights. If there are no fixes, a notification may be shown. Otherwise
 * showAltEnterPopup builds a header from the highlights and, in one change, closes open popups and
 * creates the AltEnterPopupEntity.
 */
package fleet.frontend.code.daemon.ui

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityType

import fleet.frontend.editor.components.EditorPopupEntity

import elnovia.model.UniqueDataKey
import andel.CapturedOffset
import andel.intervals.Interval
import andel.rebase
import andel.text.TextRange
import androidx.compose.ui.unit.DpOffset
import com.jetbrains.rhizomedb.entities
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.asDocument
import fleet.common.document.createAnchor
import fleet.common.document.location
import fleet.frontend.FeatureFlags
import fleet.frontend.code.daemon.DaemonMarkupData
import fleet.frontend.code.daemon.DocumentDaemonEntity
import fleet.frontend.code.daemon.daemonService
import fleet.frontend.code.daemon.ui.AltEnterEntity.Mode
import fleet.frontend.code.documentation.DaemonTooltipData
import fleet.frontend.editor.EditorComponentEntity
import fleet.frontend.editor.multiCaret
import fleet.frontend.editor.withEditorCancellation
import fleet.frontend.editor.components.closeAllPopups
import fleet.frontend.editor.components.showEditorNotification
import fleet.frontend.settings.settings
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.daemon.DaemonApi
import fleet.rpc.core.retry
import fleet.util.EnumSet
import fleet.util.enumSetOfAll
import fleet.util.logging.KLogger
import kotlinx.collections.immutable.persistentHashMapOf
import kotlinx.coroutines.Job
import elnovia.model.Action
import elnovia.model.ActionId
import elnovia.model.buildAction
import elnovia.model.components.editor.MarkupData

data class AltEnterPopupEntity(override val eid: Int) : EditorPopupEntity, AltEnterEntity {
  override val popupKey: String get() = PopupKey

  /**
   * close is inherited from both supertypes, so Kotlin needs an explicit override here, and it
   * uses the EditorPopupEntity implementation.
   */
  override fun close(changeScope: ChangeScope) {
    super<EditorPopupEntity>.close(changeScope)
  }

  companion object : EntityType<AltEnterPopupEntity>(AltEnterPopupEntity::class, ::AltEnterPopupEntity, EditorPopupEntity, AltEnterEntity) {
    private const val PopupKey = "quickFixes"

    val testingOptimisationFixName: UniqueDataKey<String> = UniqueDataKey("alt-enter/test/fix-name")
  }
}

private val logger: KLogger by lazy(AltEnterPopupEntityLoggerClosure2)

val altEnterAction: Action = buildAction(ActionId("editor/show-quick-fixes"), "Show Quick Fixes", AltEnterPopupEntityAltEnterActionClosure)

fun ContributionScope.altEnterSettingKeysExt() {
    settings(AltEnterPopupEntityAltEnterSettingKeysExtClosure)
}

/**
 * The modal flag is also passed to collectFixes as cancelOnEdit, where it goes to
 * withEditorCancellation.
 */
internal suspend fun showQuickFixes(
    modal: Boolean = true,
    showFeedbackOnEmptyContextActions: Boolean = FeatureFlags.alwaysShowFeedbackOnEmptyContextActions,
    editor: EditorEntity,
    forcedOffset: CapturedOffset?,
    point: DpOffset?,
    postlinePopup: Boolean = false,
    popupMode: Mode = Mode.Production,
) {
    // A forced offset is rebased onto the current document and used as both ends of the range; for
    // example, a captured offset that maps to 42 gives TextRange(42, 42). Without one, the bounds
    // of the primary caret's selection are used.
    val (caretStart, caretEnd) = if (forcedOffset != null) {
        val mappedOffset = forcedOffset.rebase(editor.document.asDocument())
        Pair(mappedOffset, mappedOffset)
    }
    else {
        val sel = editor.multiCaret.primaryCaret.selection
        Pair(sel.start, sel.end)
    }

    val range = TextRange(caretStart, caretEnd)

    val (fixes, highlights) = collectFixes(editor, modal, range, point)
    if(fixes.isEmpty()) {
        // The function returns silently only when there are no fixes, no highlights and the
        // feedback flag is off. When highlights exist, the notification is shown regardless of the
        // flag, at the primary caret position even if a forced offset was used.
        if (highlights.isEmpty() && !showFeedbackOnEmptyContextActions) return
        logger.debug { "No context actions available at range $range in ${editor.document.location}" }
        change {
            showEditorNotification(
                editor,
                editor.multiCaret.primaryCaret.position.offset,
                point,
                message = "No context actions available at this location"
            )
        }

        return
    }

    showAltEnterPopup(highlights, editor, range, point, fixes, postlinePopup, modal, popupMode)
}

suspend fun collectFixes(
    editor: EditorEntity,
    cancelOnEdit: Boolean,
    range: TextRange,
    point: DpOffset? = null,
    collectHighLights : Boolean = true,
    quickFixTypes: EnumSet<DaemonApi.QuickFixType> = enumSetOfAll(),
): Pair<List<DaemonFix>, List<Interval<Long, MarkupData>>> {
    val fixes = mutableListOf<DaemonFix>()
    val highlights = mutableListOf<Interval<Long, MarkupData>>()

    withEditorCancellation(editor, cancelOnEdit) {
        // These are the daemon entities attached to the document, deduplicated by toSet.
        val daemonEntities = entities(DocumentComponentEntity.documentAttr, editor.document)
            .filterIsInstance<DocumentDaemonEntity>()
            .toSet()

        for (daemonEntity in daemonEntities) {
            val daemon = daemonEntity.daemonService
            // A daemon without intervals contributes neither fixes nor highlights.
            val markup = daemonEntity.intervals ?: continue
            // When the retried request returns null, a warning is logged and this daemon is
            // skipped, its highlights included.
            val quickFixesForDaemon = retry(
                AltEnterPopupEntityCollectFixesQuickFixesClosure2x1x1(editor, point, daemon, range, quickFixTypes)
            ).also { result ->
                if (result == null) {
                    logger.warn {
                        "Service is not ready: indexing in process"
                    }
                }
            }?.also { quickFixes ->
                logger.debug { "AltEnter quickFixes: $quickFixes" }
            } ?: continue
            fixes.addAll(quickFixesForDaemon.map { DaemonFix(daemon, it) })
            if(collectHighLights) {
                // Intervals returned by the query for the range must pass a filter, and each is
                // copied with the same id, bounds, greediness and data.
                highlights.addAll(
                    markup.query(range.start, range.end)
                        .filter(AltEnterPopupEntityCollectFixesHighlightsClosure2x1x1)
                        .map { i -> Interval<Long, MarkupData>(i.id, i.from, i.to, i.greedyLeft, i.greedyRight, i.data) }
                )
            }
        }
    }
    // distinctBy keeps the first fix of each name in daemon order, and the stable sort then puts
    // higher priority first, with null counted as 0. For example, priorities 5, null and 10 come
    // out as 10, 5, null.
    val orderedAndUniqueFixes = fixes
        .distinctBy { it.quickFix.name }
        .sortedByDescending { it.quickFix.priority ?: 0 }
    return orderedAndUniqueFixes to highlights
}

internal suspend fun showAltEnterPopup(
    query: List<Interval<Long, MarkupData>>,
    editor: EditorEntity,
    offset: TextRange,
    point: DpOffset?,
    fixes: List<DaemonFix>,
    postlinePopup: Boolean,
    modal: Boolean,
    mode: Mode = Mode.Production
) {
    // Only highlights with a description become header candidates. The one with the lowest
    // severity ordinal is chosen, and the header is null when none qualify.
    val descriptionHeader = query
        .mapNotNull {
            val highlight = it.data as DaemonMarkupData
            if (highlight.description != null) DaemonTooltipData(
                highlight.description,
                highlight.severity,
                emptyList(),
                null
            )
            else null
        }
        .minByOrNull { it.severity.ordinal }
    change {
        // The editor's open popups are closed in the same change that creates the new popup.
        closeAllPopups(editor)
        showAltEnter(
            editor,
            fixes,
            offset,
            point,
            modal = modal,
            postlinePopup = postlinePopup,
            header = descriptionHeader,
            mode = mode)
    }
}

internal fun ChangeScope.showAltEnter(
    editor: EditorEntity,
    fixes: List<DaemonFix>,
    offset: TextRange,
    point: DpOffset?,
    modal: Boolean,
    postlinePopup: Boolean,
    header: DaemonTooltipData?,
    mode: Mode
) {
    // Sets every required AltEnterEntity attribute. The anchor is placed at the primary caret
    // offset rather than at the collected range, and appliedFix and preselectedFixToApply are left
    // unset.
    new_(AltEnterPopupEntity) { e ->
        e[DocumentComponentEntity.documentAttr] = editor.document
        e[AltEnterEntity.quickFixesAttr] = fixes
        e[AltEnterEntity.modalAttr] = modal
        e[AltEnterEntity.targetOffsetAttr] = offset
        e[AltEnterEntity.descriptionHeaderAttr] = header
        e[AltEnterEntity.fetchedInsertionsAttr] = persistentHashMapOf()
        e[AltEnterEntity.currentFixSettingsAttr] = persistentHashMapOf()
        e[AltEnterEntity.selectedIndexForDetailAttr] = null
        e[AltEnterEntity.settingDialogsIndicesAttr] = null
        e[AltEnterEntity.fixConfirmedAttr] = false
        e[EditorPopupEntity.pointAttr] = point
        e[AltEnterEntity.postlinePopupAttr] = postlinePopup
        e[EditorPopupEntity.anchorAttr] = createAnchor(editor.document, editor.multiCaret.primaryCaret.position.offset)
        e[EditorComponentEntity.editorAttr] = editor
        e[AltEnterEntity.modeAttr] = mode
        e[AltEnterEntity.resultApplyingJobAttr] = Job()
    }
}

/**
 * Both functions pair a fix with its dialog settings, and withoutSettings stores null as the
 * settings.
 */
fun DaemonFix.withoutSettings() : DaemonFixWithSettings = DaemonFixWithSettings(this, null)
fun DaemonFix.withSettings(settings: List<DaemonApi.DialogInfo>?) : DaemonFixWithSettings = DaemonFixWithSettings(this, settings)
