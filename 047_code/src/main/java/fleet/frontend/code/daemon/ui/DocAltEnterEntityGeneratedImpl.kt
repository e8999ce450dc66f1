/*
 * Stores the state of a document-level Alt+Enter popup as a database entity whose fields live in
 * the store rather than in the object. Every property getter reads its value with RTget and every
 * setter writes it with RTset, each using the matching attribute handle from entitySchema, then
 * casts the untyped result to the declared type. The remaining members hand their work to the
 * default implementations declared on DocAltEnterEntity.
 */
package fleet.frontend.code.daemon.ui

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.EditorComponentKey
import andel.text.TextRange

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.document.DocumentEntity
import fleet.common.document.EditorEntity
import fleet.frontend.code.documentation.DaemonTooltipData
import fleet.protocol.code.daemon.DaemonApi

import kotlinx.collections.immutable.PersistentMap
import kotlinx.coroutines.CompletableJob

/**
 * The entity id and initialized flag go straight to BaseEntity together with
 * DocAltEnterEntity::class, and entitySchema supplies one attribute handle per property below.
 */
class DocAltEnterEntityGeneratedImpl(eid : Int, initialized: Boolean, val entitySchema: DocAltEnterEntityGeneratedSchema) : BaseEntity(eid, DocAltEnterEntity::class, initialized), DocAltEnterEntity {
/**
 * The cast to a non-null type fails if the stored attribute holds null, so non-nullable attributes
 * must be set before they are read.
 */
public override var document: DocumentEntity
  get() = RTget(this, entitySchema.documentAttr)  as DocumentEntity
  set(value) = RTset(this, entitySchema.documentAttr, value)
public override var editor: EditorEntity
  get() = RTget(this, entitySchema.editorAttr)  as EditorEntity
  set(value) = RTset(this, entitySchema.editorAttr, value)
/**
 * The nullable cast lets a missing value come back as null instead of failing, and the same holds
 * for every property typed with a question mark.
 */
public override var appliedFix: DaemonFixWithSettings?
  get() = RTget(this, entitySchema.appliedFixAttr)  as DaemonFixWithSettings?
  set(value) = RTset(this, entitySchema.appliedFixAttr, value)
/**
 * Type arguments are erased at runtime, so the cast checks only that the value is a PersistentMap;
 * a map with other key or value types would fail later, where its entries are used.
 */
public override var currentFixSettings: PersistentMap<DaemonFix, List<DaemonApi.DialogInfo>>
  get() = RTget(this, entitySchema.currentFixSettingsAttr)  as PersistentMap<DaemonFix, List<DaemonApi.DialogInfo>>
  set(value) = RTset(this, entitySchema.currentFixSettingsAttr, value)
public override var descriptionHeader: DaemonTooltipData?
  get() = RTget(this, entitySchema.descriptionHeaderAttr)  as DaemonTooltipData?
  set(value) = RTset(this, entitySchema.descriptionHeaderAttr, value)
public override var fetchedInsertions: PersistentMap<DaemonFixWithSettings, IntentionResultState>
  get() = RTget(this, entitySchema.fetchedInsertionsAttr)  as PersistentMap<DaemonFixWithSettings, IntentionResultState>
  set(value) = RTset(this, entitySchema.fetchedInsertionsAttr, value)
/**
 * The stored value is unboxed to a primitive Boolean, which fails if the attribute is unset.
 */
public override var fixConfirmed: Boolean
  get() = RTget(this, entitySchema.fixConfirmedAttr)  as Boolean
  set(value) = RTset(this, entitySchema.fixConfirmedAttr, value)
public override var modal: Boolean
  get() = RTget(this, entitySchema.modalAttr)  as Boolean
  set(value) = RTset(this, entitySchema.modalAttr, value)
public override var mode: AltEnterEntity.Mode
  get() = RTget(this, entitySchema.modeAttr)  as AltEnterEntity.Mode
  set(value) = RTset(this, entitySchema.modeAttr, value)
public override var postlinePopup: Boolean
  get() = RTget(this, entitySchema.postlinePopupAttr)  as Boolean
  set(value) = RTset(this, entitySchema.postlinePopupAttr, value)
public override var preselectedFixToApply: DaemonFix?
  get() = RTget(this, entitySchema.preselectedFixToApplyAttr)  as DaemonFix?
  set(value) = RTset(this, entitySchema.preselectedFixToApplyAttr, value)
/**
 * As with the maps, only the List type itself is checked here, not its elements.
 */
public override var quickFixes: List<DaemonFix>
  get() = RTget(this, entitySchema.quickFixesAttr)  as List<DaemonFix>
  set(value) = RTset(this, entitySchema.quickFixesAttr, value)
public override var resultApplyingJob: CompletableJob
  get() = RTget(this, entitySchema.resultApplyingJobAttr)  as CompletableJob
  set(value) = RTset(this, entitySchema.resultApplyingJobAttr, value)
public override var selectedIndexForDetail: Int?
  get() = RTget(this, entitySchema.selectedIndexForDetailAttr)  as Int?
  set(value) = RTset(this, entitySchema.selectedIndexForDetailAttr, value)
public override var settingDialogsIndices: Int?
  get() = RTget(this, entitySchema.settingDialogsIndicesAttr)  as Int?
  set(value) = RTset(this, entitySchema.settingDialogsIndicesAttr, value)
/**
 * The property is typed as a TextRange despite its name, so it reads back a range rather than a
 * single position.
 */
public override var targetOffset: TextRange
  get() = RTget(this, entitySchema.targetOffsetAttr)  as TextRange
  set(value) = RTset(this, entitySchema.targetOffsetAttr, value)
/**
 * The super qualifier picks DocAltEnterEntity's implementation over anything inherited from
 * BaseEntity, and the members below are routed the same way.
 */
override fun asComponent(changeScope: ChangeScope): DocumentComponent  = super<DocAltEnterEntity>.asComponent(changeScope)
override fun close(changeScope: ChangeScope)  = super<DocAltEnterEntity>.close(changeScope)
/**
 * The getter runs on each access rather than caching the key.
 */
public override val key: DocumentComponentKey<DocumentComponent>
  get() = super<DocAltEnterEntity>.key
public override val editorKey: EditorComponentKey<DocumentComponent>
  get() = super<DocAltEnterEntity>.editorKey
}
