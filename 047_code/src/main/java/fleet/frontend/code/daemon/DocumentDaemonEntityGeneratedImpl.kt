/*
 * Implements DocumentDaemonEntity without backing fields: each getter calls RTget with this entity
 * and an attribute handle from entitySchema, then casts the result, and each setter passes the new
 * value to RTset with the same handle. The properties include the daemon-specific members and
 * those inherited from the supertypes, such as layer, document and the interval collections. Every
 * read and write therefore depends on the attribute handles that the schema object supplies.
 */
package fleet.frontend.code.daemon

import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.Postline
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import fleet.common.topology.ServiceProviderEntity
import fleet.protocol.code.daemon.DaemonApi
import kotlinx.collections.immutable.PersistentList
import elnovia.model.components.editor.MarkupData

public class DocumentDaemonEntityGeneratedImpl(eid : Int, initialized : Boolean, val entitySchema: DocumentDaemonEntityGeneratedSchema) : BaseEntity(eid, DocumentDaemonEntity::class, initialized), DocumentDaemonEntity {

    /**
     * A non-null cast like this one throws if RTget returns null, so layer must be set before it
     * is read. The same holds for every non-nullable property below.
     */
    override var layer: Int
        get() = RTget(this, entitySchema.layerAttr) as Int
        set(it) { RTset(this, entitySchema.layerAttr, it) }

    /**
     * A generic cast checks only the erased type, so a list holding other element types would pass
     * here and fail later, where an element is used.
     */
    override var cachedBatchesToApply: PersistentList<DaemonApi.HighlightBatch>?
        get() = RTget(this, entitySchema.cachedBatchesToApplyAttr) as PersistentList<DaemonApi.HighlightBatch>?
        set(it) { RTset(this, entitySchema.cachedBatchesToApplyAttr, it) }

    override var cachedNoveltyToApply: DaemonApi.MarkupNovelty?
        get() = RTget(this, entitySchema.cachedNoveltyToApplyAttr) as DaemonApi.MarkupNovelty?
        set(it) { RTset(this, entitySchema.cachedNoveltyToApplyAttr, it) }

    override var daemonServiceProvider: ServiceProviderEntity
        get() = RTget(this, entitySchema.daemonServiceProviderAttr) as ServiceProviderEntity
        set(it) { RTset(this, entitySchema.daemonServiceProviderAttr, it) }

    override var document: DocumentEntity
        get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
        set(it) { RTset(this, entitySchema.documentAttr, it) }

    override var documentTimestampOfLastNovelty: Long
        get() = RTget(this, entitySchema.documentTimestampOfLastNoveltyAttr) as Long
        set(it) { RTset(this, entitySchema.documentTimestampOfLastNoveltyAttr, it) }

    /**
     * A nullable cast passes a null from RTget straight through instead of throwing.
     */
    override var error: String?
        get() = RTget(this, entitySchema.errorAttr) as String?
        set(it) { RTset(this, entitySchema.errorAttr, it) }

    override var finished: Boolean
        get() = RTget(this, entitySchema.finishedAttr) as Boolean
        set(it) { RTset(this, entitySchema.finishedAttr, it) }

    override var lastNovelty: Long
        get() = RTget(this, entitySchema.lastNoveltyAttr) as Long
        set(it) { RTset(this, entitySchema.lastNoveltyAttr, it) }

    override var debugName: String
        get() = RTget(this, entitySchema.debugNameAttr) as String
        set(it) { RTset(this, entitySchema.debugNameAttr, it) }

    /**
     * With the out projection, any Intervals whose value type is a GutterWidget subtype can be
     * stored here. Code reading through this property can only take values out, not insert them.
     */
    override var gutterWidgets: Intervals<Long, out GutterWidget>?
        get() = RTget(this, entitySchema.gutterWidgetsAttr) as Intervals<Long, out GutterWidget>?
        set(it) { RTset(this, entitySchema.gutterWidgetsAttr, it) }

    override var inlays: Intervals<Long, Inlay>?
        get() = RTget(this, entitySchema.inlaysAttr) as Intervals<Long, Inlay>?
        set(it) { RTset(this, entitySchema.inlaysAttr, it) }

    override var interlines: Intervals<Long, Interline>?
        get() = RTget(this, entitySchema.interlinesAttr) as Intervals<Long, Interline>?
        set(it) { RTset(this, entitySchema.interlinesAttr, it) }

    override var intervals: Intervals<Long, out MarkupData>?
        get() = RTget(this, entitySchema.intervalsAttr) as Intervals<Long, out MarkupData>?
        set(it) { RTset(this, entitySchema.intervalsAttr, it) }

    override var postlines: Intervals<Long, out Postline>?
        get() = RTget(this, entitySchema.postlinesAttr) as Intervals<Long, out Postline>?
        set(it) { RTset(this, entitySchema.postlinesAttr, it) }
}
