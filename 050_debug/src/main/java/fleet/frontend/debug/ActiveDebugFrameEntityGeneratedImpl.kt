/*
 * Implements ActiveDebugFrameEntity by keeping every property as an attribute in the entity
 * database instead of in Kotlin fields. Each getter reads through RTget with the attribute handle
 * held by entitySchema and casts the result, and each setter writes through RTset with the same
 * handle. The markup properties inherited from DocumentMarkupEntity and the three declared by
 * ActiveDebugFrameEntity all follow this pattern.
 */
package fleet.frontend.debug

import andel.intervals.Intervals
import andel.lines.GutterWidget
import andel.lines.Inlay
import andel.lines.Interline
import andel.lines.Postline
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.debug.DebugSessionEntity
import fleet.common.debug.DebugStackFrameEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentRetainerEntity
import fleet.frontend.navigation.ViewEntity
import elnovia.model.components.editor.MarkupData

/**
 * The eid and initialized flag are handed to BaseEntity together with
 * ActiveDebugFrameEntity::class, while entitySchema supplies every attribute handle used below.
 */
class ActiveDebugFrameEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: ActiveDebugFrameEntityGeneratedSchema) : BaseEntity(eid, ActiveDebugFrameEntity::class, initialized), ActiveDebugFrameEntity {
  /**
   * The cast is to a non-null type, so a missing or differently typed stored value makes this
   * getter throw instead of returning null.
   */
  override var document: DocumentEntity
    get() = RTget(this, entitySchema.documentAttr) as DocumentEntity
    set(value) {
      RTset(this, entitySchema.documentAttr, value)
    }

  override var debugName: String
    get() = RTget(this, entitySchema.debugNameAttr) as String
    set(value) {
      RTset(this, entitySchema.debugNameAttr, value)
    }

  /**
   * The nullable cast lets an absent attribute read as null, and generic arguments are erased, so
   * only the Intervals type itself is checked here.
   */
  override var gutterWidgets: Intervals<Long, @JvmWildcard GutterWidget>?
    get() = RTget(this, entitySchema.gutterWidgetsAttr) as Intervals<Long, @JvmWildcard GutterWidget>?
    set(value) {
      RTset(this, entitySchema.gutterWidgetsAttr, value)
    }

  override var inlays: Intervals<Long, Inlay>?
    get() = RTget(this, entitySchema.inlaysAttr) as Intervals<Long, Inlay>?
    set(value) {
      RTset(this, entitySchema.inlaysAttr, value)
    }

  override var interlines: Intervals<Long, Interline>?
    get() = RTget(this, entitySchema.interlinesAttr) as Intervals<Long, Interline>?
    set(value) {
      RTset(this, entitySchema.interlinesAttr, value)
    }

  override var intervals: Intervals<Long, @JvmWildcard MarkupData>?
    get() = RTget(this, entitySchema.intervalsAttr) as Intervals<Long, @JvmWildcard MarkupData>?
    set(value) {
      RTset(this, entitySchema.intervalsAttr, value)
    }

  /**
   * The stored value is read as any Number and narrowed with toInt, so a stored Long 3 returns 3,
   * and 4294967297 wraps to 1.
   */
  override var layer: Int
    get() = (RTget(this, entitySchema.layerAttr) as Number).toInt()
    set(value) {
      RTset(this, entitySchema.layerAttr, value)
    }

  override var postlines: Intervals<Long, @JvmWildcard Postline>?
    get() = RTget(this, entitySchema.postlinesAttr) as Intervals<Long, @JvmWildcard Postline>?
    set(value) {
      RTset(this, entitySchema.postlinesAttr, value)
    }

  override var activeFrame: DebugStackFrameEntity
    get() = RTget(this, entitySchema.activeFrameAttr) as DebugStackFrameEntity
    set(value) {
      RTset(this, entitySchema.activeFrameAttr, value)
    }

  override var documentRetainer: DocumentRetainerEntity
    get() = RTget(this, entitySchema.documentRetainerAttr) as DocumentRetainerEntity
    set(value) {
      RTset(this, entitySchema.documentRetainerAttr, value)
    }

  /**
   * The Pair cast is erased as well, so its element types are checked only when a component is
   * later used as a view or session.
   */
  override var key: Pair<ViewEntity<*>, DebugSessionEntity>
    get() = RTget(this, entitySchema.keyAttr) as Pair<ViewEntity<*>, DebugSessionEntity>
    set(value) {
      RTset(this, entitySchema.keyAttr, value)
    }
}
