/*
 * Implements the alt-enter popup entity on top of a database-backed base entity. Each property
 * reads and writes through RTget and RTset, using an attribute identifier taken from the schema
 * given at construction. Apart from that schema the class adds no fields of its own, and every
 * read casts the stored value back to the declared type. The two component keys are not stored;
 * they fall through to the interface's default getters.
 */
package fleet.frontend.code.daemon.ui

import andel.editor.DocumentComponent
import andel.editor.DocumentComponentKey
import andel.editor.EditorComponentKey
import andel.text.TextRange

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
 * The entity id and initialized flag pass straight to BaseEntity along with the AltEnterEntity
 * class; the schema must hold an attribute identifier for every property below.
 */
public class AltEnterEntityGeneratedImpl(
	eid: Int,
	initialized: Boolean,
	public val entitySchema: AltEnterEntityGeneratedSchema,
) : BaseEntity(eid, AltEnterEntity::class, initialized), AltEnterEntity {
	/**
	 * Document and editor are inherited from EditorComponentEntity, but they are stored as
	 * attributes just like the popup's own fields.
	 */
	public override var document: DocumentEntity
		get() = RTget(entitySchema.documentAttr) as DocumentEntity
		set(v) = RTset(entitySchema.documentAttr, v)

	public override var editor: EditorEntity
		get() = RTget(entitySchema.editorAttr) as EditorEntity
		set(v) = RTset(entitySchema.editorAttr, v)

	/**
	 * A nullable cast such as this one lets a null read pass through unchanged.
	 */
	public override var appliedFix: DaemonFixWithSettings?
		get() = RTget(entitySchema.appliedFixAttr) as DaemonFixWithSettings?
		set(v) = RTset(entitySchema.appliedFixAttr, v)

	/**
	 * Generic arguments are erased, so this cast checks only that the value is a PersistentMap,
	 * not its key or value types.
	 */
	public override var currentFixSettings: PersistentMap<DaemonFix, List<DaemonApi.DialogInfo>>
		get() = RTget(entitySchema.currentFixSettingsAttr) as PersistentMap<DaemonFix, List<DaemonApi.DialogInfo>>
		set(v) = RTset(entitySchema.currentFixSettingsAttr, v)

	public override var descriptionHeader: DaemonTooltipData?
		get() = RTget(entitySchema.descriptionHeaderAttr) as DaemonTooltipData?
		set(v) = RTset(entitySchema.descriptionHeaderAttr, v)

	public override var fetchedInsertions: PersistentMap<DaemonFixWithSettings, IntentionResultState>
		get() = RTget(entitySchema.fetchedInsertionsAttr) as PersistentMap<DaemonFixWithSettings, IntentionResultState>
		set(v) = RTset(entitySchema.fetchedInsertionsAttr, v)

	/**
	 * A cast to a non-null type like Boolean throws if the read yields null, so attributes of this
	 * kind must be set before they are read.
	 */
	public override var fixConfirmed: Boolean
		get() = RTget(entitySchema.fixConfirmedAttr) as Boolean
		set(v) = RTset(entitySchema.fixConfirmedAttr, v)

	public override var modal: Boolean
		get() = RTget(entitySchema.modalAttr) as Boolean
		set(v) = RTset(entitySchema.modalAttr, v)

	public override var mode: AltEnterEntity.Mode
		get() = RTget(entitySchema.modeAttr) as AltEnterEntity.Mode
		set(v) = RTset(entitySchema.modeAttr, v)

	public override var postlinePopup: Boolean
		get() = RTget(entitySchema.postlinePopupAttr) as Boolean
		set(v) = RTset(entitySchema.postlinePopupAttr, v)

	public override var preselectedFixToApply: DaemonFix?
		get() = RTget(entitySchema.preselectedFixToApplyAttr) as DaemonFix?
		set(v) = RTset(entitySchema.preselectedFixToApplyAttr, v)

	public override var quickFixes: List<DaemonFix>
		get() = RTget(entitySchema.quickFixesAttr) as List<DaemonFix>
		set(v) = RTset(entitySchema.quickFixesAttr, v)

	public override var resultApplyingJob: CompletableJob
		get() = RTget(entitySchema.resultApplyingJobAttr) as CompletableJob
		set(v) = RTset(entitySchema.resultApplyingJobAttr, v)

	public override var selectedIndexForDetail: Int?
		get() = RTget(entitySchema.selectedIndexForDetailAttr) as Int?
		set(v) = RTset(entitySchema.selectedIndexForDetailAttr, v)

	public override var settingDialogsIndices: Int?
		get() = RTget(entitySchema.settingDialogsIndicesAttr) as Int?
		set(v) = RTset(entitySchema.settingDialogsIndicesAttr, v)

	public override var targetOffset: TextRange
		get() = RTget(entitySchema.targetOffsetAttr) as TextRange
		set(v) = RTset(entitySchema.targetOffsetAttr, v)

	/**
	 * Naming AltEnterEntity in super selects that interface's default getter for the key.
	 */
	public override val key: DocumentComponentKey<DocumentComponent>
		get() = super<AltEnterEntity>.key

	public override val editorKey: EditorComponentKey<DocumentComponent>
		get() = super<AltEnterEntity>.editorKey
}
