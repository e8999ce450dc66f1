/*
 * Implements the popup entity's interface by storing every property in the entity database rather
 * than in fields. Each getter fetches its attribute through RTget using a handle from the schema
 * and casts the result to the declared type, and each setter writes through RTset with the same
 * handle. BaseEntity receives the entity id, the interface class and the initialized flag. The
 * schema is therefore the single link between this object and its stored state.
 */
package fleet.frontend.code.daemon.ui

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
 * The eid, ProblemsAltEnterEntity::class and initialized go straight to BaseEntity, while the
 * schema is kept so accessors can find their attribute handles.
 */
public class ProblemsAltEnterEntityGeneratedImpl constructor(
    eid: Int,
    initialized: Boolean,
    entitySchema: ProblemsAltEnterEntityGeneratedSchema,
) : BaseEntity(
    eid,
    ProblemsAltEnterEntity::class,
    initialized
), ProblemsAltEnterEntity {
    /**
     * Every accessor below takes its attribute handle from this schema, so it has to provide a
     * handle for each overridden property.
     */
    public val entitySchema: ProblemsAltEnterEntityGeneratedSchema = (entitySchema)

    public override var document: DocumentEntity
        get() {
            // Because the cast targets a non-null type, reading before a value is stored throws a
            // NullPointerException instead of returning null; the same holds for editor, the maps,
            // the flags, mode, quickFixes, the job and targetOffset.
            return (RTget(this, entitySchema.documentAttr) as DocumentEntity)
        }
        set(`value`) {
            RTset(this, entitySchema.documentAttr, `value`)
        }

    public override var editor: EditorEntity
        get() {
            return (RTget(this, entitySchema.editorAttr) as EditorEntity)
        }
        set(`value`) {
            RTset(this, entitySchema.editorAttr, `value`)
        }

    public override var appliedFix: DaemonFixWithSettings?
        get() {
            // Nullable properties cast with a nullable type, so an attribute with no value reads
            // back as null here and in descriptionHeader, preselectedFixToApply and the two Int?
            // properties.
            return (RTget(this, entitySchema.appliedFixAttr) as DaemonFixWithSettings?)
        }
        set(`value`) {
            RTset(this, entitySchema.appliedFixAttr, `value`)
        }

    public override var currentFixSettings: PersistentMap<DaemonFix,
            List<DaemonApi.DialogInfo>>
        get() {
            // Type arguments are erased at runtime, so this cast only checks that the value is a
            // PersistentMap; wrong key or value types fail later, where entries are read.
            return (RTget(this,
                    entitySchema.currentFixSettingsAttr) as PersistentMap<DaemonFix,
                    List<DaemonApi.DialogInfo>>)
        }
        set(`value`) {
            RTset(this, entitySchema.currentFixSettingsAttr, `value`)
        }

    public override var descriptionHeader: DaemonTooltipData?
        get() {
            return (RTget(this, entitySchema.descriptionHeaderAttr) as DaemonTooltipData?)
        }
        set(`value`) {
            RTset(this, entitySchema.descriptionHeaderAttr, `value`)
        }

    public override var fetchedInsertions: PersistentMap<DaemonFixWithSettings,
            IntentionResultState>
        get() {
            return (RTget(this,
                    entitySchema.fetchedInsertionsAttr) as PersistentMap<DaemonFixWithSettings,
                    IntentionResultState>)
        }
        set(`value`) {
            RTset(this, entitySchema.fetchedInsertionsAttr, `value`)
        }

    public override var fixConfirmed: Boolean
        get() {
            return (RTget(this, entitySchema.fixConfirmedAttr) as Boolean)
        }
        set(`value`) {
            RTset(this, entitySchema.fixConfirmedAttr, `value`)
        }

    public override var modal: Boolean
        get() {
            return (RTget(this, entitySchema.modalAttr) as Boolean)
        }
        set(`value`) {
            RTset(this, entitySchema.modalAttr, `value`)
        }

    public override var mode: AltEnterEntity.Mode
        get() {
            return (RTget(this, entitySchema.modeAttr) as AltEnterEntity.Mode)
        }
        set(`value`) {
            RTset(this, entitySchema.modeAttr, `value`)
        }

    public override var postlinePopup: Boolean
        get() {
            return (RTget(this, entitySchema.postlinePopupAttr) as Boolean)
        }
        set(`value`) {
            RTset(this, entitySchema.postlinePopupAttr, `value`)
        }

    public override var preselectedFixToApply: DaemonFix?
        get() {
            return (RTget(this, entitySchema.preselectedFixToApplyAttr) as DaemonFix?)
        }
        set(`value`) {
            RTset(this, entitySchema.preselectedFixToApplyAttr, `value`)
        }

    public override var quickFixes: List<DaemonFix>
        get() {
            // As with the maps, only the List type is checked here, not that its elements are
            // DaemonFix.
            return (RTget(this, entitySchema.quickFixesAttr) as List<DaemonFix>)
        }
        set(`value`) {
            RTset(this, entitySchema.quickFixesAttr, `value`)
        }

    public override var resultApplyingJob: CompletableJob
        get() {
            return (RTget(this, entitySchema.resultApplyingJobAttr) as CompletableJob)
        }
        set(`value`) {
            RTset(this, entitySchema.resultApplyingJobAttr, `value`)
        }

    public override var selectedIndexForDetail: Int?
        get() {
            // Returns null when the attribute holds no value, so callers must handle the missing
            // case before indexing with it.
            return (RTget(this, entitySchema.selectedIndexForDetailAttr) as Int?)
        }
        set(`value`) {
            RTset(this, entitySchema.selectedIndexForDetailAttr, `value`)
        }

    public override var settingDialogsIndices: Int?
        get() {
            return (RTget(this, entitySchema.settingDialogsIndicesAttr) as Int?)
        }
        set(`value`) {
            RTset(this, entitySchema.settingDialogsIndicesAttr, `value`)
        }

    public override var targetOffset: TextRange
        get() {
            return (RTget(this, entitySchema.targetOffsetAttr) as TextRange)
        }
        set(`value`) {
            // No validation happens in this class; the value goes to RTset unchanged, as in every
            // other setter.
            RTset(this, entitySchema.targetOffsetAttr, `value`)
        }
}
