/*
 * Declares the state of an alt-enter quick-fix popup tied to a document and an editor: the offered
 * fixes, results fetched per fix and settings, the selection indices, the target range and the job
 * that applies a result. Mode separates normal use from a test run that names the fix it expects.
 */
package fleet.frontend.code.daemon.ui

import andel.editor.DocumentComponent
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope

import fleet.frontend.code.documentation.DaemonTooltipData
import fleet.frontend.editor.EditorComponentEntity
import fleet.protocol.code.daemon.DaemonApi

import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.CompletableJob

interface AltEnterEntity : EditorComponentEntity<DocumentComponent> {
  var quickFixes: List<DaemonFix>
  /**
   * Keyed by a fix together with its settings, so the same fix with different settings gets its
   * own entry.
   */
  var fetchedInsertions: PersistentMap<DaemonFixWithSettings, IntentionResultState>
  var currentFixSettings: PersistentMap<DaemonFix, List<DaemonApi.DialogInfo>>
  var modal: Boolean
  var descriptionHeader: DaemonTooltipData?
  var postlinePopup: Boolean
  var targetOffset: TextRange
  var resultApplyingJob: CompletableJob

  /// represents selection of insertion for which we should display attributes
  var selectedIndexForDetail: Int?
  var settingDialogsIndices: Int?
  var fixConfirmed: Boolean
  var appliedFix: DaemonFixWithSettings?

  var mode: Mode

  // preselected fix
  var preselectedFixToApply: DaemonFix?

  fun close(changeScope: ChangeScope)

  sealed class Mode {
    data object Production : Mode()
    data class Test(val expectedQuickFixName: String) : Mode()
  }
}
