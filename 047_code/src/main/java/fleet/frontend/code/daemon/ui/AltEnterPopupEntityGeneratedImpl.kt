/*
 * Implements AltEnterPopupEntity with every property backed by a database attribute instead of a
 * field. Each getter calls RTget with the attribute id taken from entitySchema and casts the
 * result to the declared type. Each setter passes the new value to RTset under the same id. Apart
 * from what BaseEntity holds, entitySchema is the only field the class declares, so all property
 * state goes through these two calls.
 */
package fleet.frontend.code.daemon.ui

import andel.text.TextRange

import androidx.compose.ui.unit.DpOffset

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.common.document.LocalAnchor
import fleet.frontend.code.documentation.DaemonTooltipData
import fleet.protocol.code.daemon.DaemonApi

import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.CompletableJob

/**
 * The eid and initialized flag go straight to BaseEntity, tagged with AltEnterPopupEntity::class.
 * entitySchema must supply an id for every attribute read below.
 */
class AltEnterPopupEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: AltEnterPopupEntityGeneratedSchema,
) : BaseEntity(eid, AltEnterPopupEntity::class, initialized), AltEnterPopupEntity {
  /**
   * This is a non-null cast, so if RTget yields null the read throws instead of returning null,
   * and document must be set before it is read. The same holds for editor, anchor and every other
   * property declared without a question mark.
   */
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(value) {
      RTset(this, entitySchema.documentAttr, value)
    }

  override var editor: EditorEntity
    get() = RTget(this, entitySchema.editorAttr) as EditorEntity
    set(value) {
      RTset(this, entitySchema.editorAttr, value)
    }

  override var anchor: LocalAnchor
    get() = RTget(this, entitySchema.anchorAttr) as LocalAnchor
    set(value) {
      RTset(this, entitySchema.anchorAttr, value)
    }

  /**
   * Nullable properties such as point use an "as T?" cast, so a null from RTget passes through as
   * null rather than throwing.
   */
  override var point: DpOffset?
    get() = RTget(this, entitySchema.pointAttr) as DpOffset?
    set(value) {
      RTset(this, entitySchema.pointAttr, value)
    }

  override var appliedFix: DaemonFixWithSettings?
    get() = RTget(this, entitySchema.appliedFixAttr) as DaemonFixWithSettings?
    set(value) {
      RTset(this, entitySchema.appliedFixAttr, value)
    }

  /**
   * Generic arguments are erased at runtime, so this cast only checks that the value is a
   * PersistentMap. A map holding the wrong key or value types fails later, where an entry is used.
   * The same applies to fetchedInsertions and quickFixes below.
   */
  @Suppress("UNCHECKED_CAST")
  override var currentFixSettings: PersistentMap<DaemonFix, List<DaemonApi.DialogInfo>>
    get() = RTget(this, entitySchema.currentFixSettingsAttr) as PersistentMap<DaemonFix, List<DaemonApi.DialogInfo>>
    set(value) {
      RTset(this, entitySchema.currentFixSettingsAttr, value)
    }

  override var descriptionHeader: DaemonTooltipData?
    get() = RTget(this, entitySchema.descriptionHeaderAttr) as DaemonTooltipData?
    set(value) {
      RTset(this, entitySchema.descriptionHeaderAttr, value)
    }

  @Suppress("UNCHECKED_CAST")
  override var fetchedInsertions: PersistentMap<DaemonFixWithSettings, IntentionResultState>
    get() = RTget(this, entitySchema.fetchedInsertionsAttr) as PersistentMap<DaemonFixWithSettings, IntentionResultState>
    set(value) {
      RTset(this, entitySchema.fetchedInsertionsAttr, value)
    }

  /**
   * The value is cast to a non-null Boolean, so an unset attribute throws rather than reading as
   * false. modal and postlinePopup behave the same way.
   */
  override var fixConfirmed: Boolean
    get() = RTget(this, entitySchema.fixConfirmedAttr) as Boolean
    set(value) {
      RTset(this, entitySchema.fixConfirmedAttr, value)
    }

  override var modal: Boolean
    get() = RTget(this, entitySchema.modalAttr) as Boolean
    set(value) {
      RTset(this, entitySchema.modalAttr, value)
    }

  override var mode: AltEnterEntity.Mode
    get() = RTget(this, entitySchema.modeAttr) as AltEnterEntity.Mode
    set(value) {
      RTset(this, entitySchema.modeAttr, value)
    }

  override var postlinePopup: Boolean
    get() = RTget(this, entitySchema.postlinePopupAttr) as Boolean
    set(value) {
      RTset(this, entitySchema.postlinePopupAttr, value)
    }

  override var preselectedFixToApply: DaemonFix?
    get() = RTget(this, entitySchema.preselectedFixToApplyAttr) as DaemonFix?
    set(value) {
      RTset(this, entitySchema.preselectedFixToApplyAttr, value)
    }

  @Suppress("UNCHECKED_CAST")
  override var quickFixes: List<DaemonFix>
    get() = RTget(this, entitySchema.quickFixesAttr) as List<DaemonFix>
    set(value) {
      RTset(this, entitySchema.quickFixesAttr, value)
    }

  override var resultApplyingJob: CompletableJob
    get() = RTget(this, entitySchema.resultApplyingJobAttr) as CompletableJob
    set(value) {
      RTset(this, entitySchema.resultApplyingJobAttr, value)
    }

  override var selectedIndexForDetail: Int?
    get() = RTget(this, entitySchema.selectedIndexForDetailAttr) as Int?
    set(value) {
      RTset(this, entitySchema.selectedIndexForDetailAttr, value)
    }

  override var settingDialogsIndices: Int?
    get() = RTget(this, entitySchema.settingDialogsIndicesAttr) as Int?
    set(value) {
      RTset(this, entitySchema.settingDialogsIndicesAttr, value)
    }

  override var targetOffset: TextRange
    get() = RTget(this, entitySchema.targetOffsetAttr) as TextRange
    set(value) {
      RTset(this, entitySchema.targetOffsetAttr, value)
    }
}
