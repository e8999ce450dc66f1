/*
 * Describes the state of a quick-fix popup as a rhizomedb mixin over editor component entities.
 * The companion declares each attribute, and the interface reads each one back through getRequired
 * or getOptional. Attributes made with requiredValue or optionalValue carry a kotlinx serializer,
 * while the transient ones (fixes, fetched insertions, the applying job, the mode and others)
 * carry none. When showAltEnter in AltEnterPopupEntity.kt creates the entity, it sets every
 * required attribute, and the required getters rely on that.
 */
package fleet.frontend.code.daemon.ui

import andel.editor.DocumentComponent
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Mixin
import com.jetbrains.rhizomedb.getOptional
import com.jetbrains.rhizomedb.getRequired

import fleet.frontend.code.documentation.DaemonTooltipData
import fleet.frontend.editor.EditorComponentEntity
import fleet.protocol.code.daemon.DaemonApi

import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.CompletableJob
import kotlinx.serialization.builtins.serializer

interface AltEnterEntity : EditorComponentEntity<DocumentComponent> {

  companion object : Mixin<AltEnterEntity>(AltEnterEntity::class, EditorComponentEntity) {
    val quickFixesAttr = requiredTransient<List<DaemonFix>>("quickFixes")

    /**
     * Keyed by a fix together with its dialog settings, so one fix with different settings gets
     * separate entries. It starts as an empty map.
     */
    val fetchedInsertionsAttr = requiredTransient<PersistentMap<DaemonFixWithSettings, IntentionResultState>>("fetchedInsertions")

    /**
     * Holds settings per fix. The value list is nullable, which matches the DaemonFixWithSettings
     * that withoutSettings builds. It starts empty.
     */
    val currentFixSettingsAttr = requiredTransient<PersistentMap<DaemonFix, List<DaemonApi.DialogInfo>?>>("currentFixSettings")

    val modalAttr = requiredValue("modal", Boolean.serializer())

    val descriptionHeaderAttr = optionalTransient<DaemonTooltipData>("descriptionHeader")

    val postlinePopupAttr = requiredValue("postlinePopup", Boolean.serializer())

    /**
     * The range the fixes were collected for. It has zero length when showQuickFixes was given a
     * forced offset.
     */
    val targetOffsetAttr = requiredValue("targetOffset", TextRange.serializer())

    /**
     * A fresh Job is stored for each popup when the popup is created.
     */
    val resultApplyingJobAttr = requiredTransient<CompletableJob>("resultApplyingJob")

    val selectedIndexForDetailAttr = optionalValue("selectedIndexForDetail", Int.serializer())

    val settingDialogsIndicesAttr = optionalValue("settingDialogsIndices", Int.serializer())

    val fixConfirmedAttr = requiredValue("fixConfirmed", Boolean.serializer())

    val appliedFixAttr = optionalTransient<DaemonFixWithSettings>("appliedFix")

    val modeAttr = requiredTransient<Mode>("mode")

    val preselectedFixToApplyAttr = optionalTransient<DaemonFix>("preselectedFixToApply")
  }

  /**
   * Test carries the fix name that a test expects, while Production carries nothing.
   */
  sealed class Mode {
    data object Production : Mode()

    data class Test(val expectedQuickFixName: String) : Mode()
  }

  val quickFixes: List<DaemonFix> get() = getRequired(quickFixesAttr)
  val fetchedInsertions: PersistentMap<DaemonFixWithSettings, IntentionResultState> get() = getRequired(fetchedInsertionsAttr)
  val currentFixSettings: PersistentMap<DaemonFix, List<DaemonApi.DialogInfo>?> get() = getRequired(currentFixSettingsAttr)
  val modal: Boolean get() = getRequired(modalAttr)
  val descriptionHeader: DaemonTooltipData? get() = getOptional(descriptionHeaderAttr)
  val postlinePopup: Boolean get() = getRequired(postlinePopupAttr)
  val targetOffset: TextRange get() = getRequired(targetOffsetAttr)
  val resultApplyingJob: CompletableJob get() = getRequired(resultApplyingJobAttr)
  val selectedIndexForDetail: Int? get() = getOptional(selectedIndexForDetailAttr)
  val settingDialogsIndices: Int? get() = getOptional(settingDialogsIndicesAttr)
  val fixConfirmed: Boolean get() = getRequired(fixConfirmedAttr)
  val appliedFix: DaemonFixWithSettings? get() = getOptional(appliedFixAttr)
  val mode: Mode get() = getRequired(modeAttr)
  val preselectedFixToApply: DaemonFix? get() = getOptional(preselectedFixToApplyAttr)

  fun close(changeScope: ChangeScope)
}
