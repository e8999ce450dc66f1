/*
 * Backs every WindowEntity property with an attribute handle held in entitySchema, so the window's
 * state is stored through the BaseEntity accessors and not in fields of this object. Each getter
 * passes its attribute to RTget and casts the untyped result to the declared type. Each setter
 * hands the new value to RTset unchanged. The eid and initialized flag go straight to BaseEntity
 * together with WindowEntity::class, and every accessor depends on entitySchema supplying a
 * matching attribute.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.dock.connectors.Skeleton
import fleet.util.bifurcan.List

/**
 * The schema is public so callers can reach the same attribute handles the accessors use.
 */
class WindowEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: WindowEntityGeneratedSchema,
) : BaseEntity(eid, WindowEntity::class, initialized), WindowEntity {
  /**
   * The cast is to a non-null type, so a missing or null stored value throws a cast exception here
   * instead of returning null; the other non-null panel, header, title and flag properties behave
   * the same way.
   */
  override var bottomPanel: SplitPanelEntity
    get() {
      return RTget(entitySchema.bottomPanelAttr) as SplitPanelEntity
    }
    set(`value`) {
      RTset(entitySchema.bottomPanelAttr, `value`)
    }

  override var defaultTitle: String
    get() {
      return RTget(entitySchema.defaultTitleAttr) as String
    }
    set(`value`) {
      RTset(entitySchema.defaultTitleAttr, `value`)
    }

  override var expectingToBeReused: Boolean
    get() {
      return RTget(entitySchema.expectingToBeReusedAttr) as Boolean
    }
    set(`value`) {
      RTset(entitySchema.expectingToBeReusedAttr, `value`)
    }

  override var focusPlace: WindowFocusPlace
    get() {
      return RTget(entitySchema.focusPlaceAttr) as WindowFocusPlace
    }
    set(`value`) {
      RTset(entitySchema.focusPlaceAttr, `value`)
    }

  override var focused: Boolean
    get() {
      return RTget(entitySchema.focusedAttr) as Boolean
    }
    set(`value`) {
      RTset(entitySchema.focusedAttr, `value`)
    }

  override var header: WindowHeaderEntity
    get() {
      return RTget(entitySchema.headerAttr) as WindowHeaderEntity
    }
    set(`value`) {
      RTset(entitySchema.headerAttr, `value`)
    }

  /**
   * The cast target is nullable, so a stored null comes back as null, while a value of another
   * type still throws.
   */
  override var id: Long?
    get() {
      return RTget(entitySchema.idAttr) as Long?
    }
    set(`value`) {
      RTset(entitySchema.idAttr, `value`)
    }

  override var lastFocusedPanel: SplitPanelEntity
    get() {
      return RTget(entitySchema.lastFocusedPanelAttr) as SplitPanelEntity
    }
    set(`value`) {
      RTset(entitySchema.lastFocusedPanelAttr, `value`)
    }

  override var leftPanel: SplitPanelEntity
    get() {
      return RTget(entitySchema.leftPanelAttr) as SplitPanelEntity
    }
    set(`value`) {
      RTset(entitySchema.leftPanelAttr, `value`)
    }

  override var mainPanel: SplitPanelEntity
    get() {
      return RTget(entitySchema.mainPanelAttr) as SplitPanelEntity
    }
    set(`value`) {
      RTset(entitySchema.mainPanelAttr, `value`)
    }

  /**
   * List here is the bifurcan List imported above, not the Kotlin collection. Only List itself is
   * checked at runtime because the Int element type is erased, so a wrongly typed element fails
   * later where it is read.
   */
  override var overlayOrder: List<Int>
    get() {
      return RTget(entitySchema.overlayOrderAttr) as List<Int>
    }
    set(`value`) {
      RTset(entitySchema.overlayOrderAttr, `value`)
    }

  override var renamingWorkspace: Boolean
    get() {
      return RTget(entitySchema.renamingWorkspaceAttr) as Boolean
    }
    set(`value`) {
      RTset(entitySchema.renamingWorkspaceAttr, `value`)
    }

  override var repaintFlashingEnabled: Boolean?
    get() {
      return RTget(entitySchema.repaintFlashingEnabledAttr) as Boolean?
    }
    set(`value`) {
      RTset(entitySchema.repaintFlashingEnabledAttr, `value`)
    }

  override var rightPanel: SplitPanelEntity
    get() {
      return RTget(entitySchema.rightPanelAttr) as SplitPanelEntity
    }
    set(`value`) {
      RTset(entitySchema.rightPanelAttr, `value`)
    }

  override var skeleton: Skeleton?
    get() {
      return RTget(entitySchema.skeletonAttr) as Skeleton?
    }
    set(`value`) {
      RTset(entitySchema.skeletonAttr, `value`)
    }

  override var uiInspectorEnabled: Boolean?
    get() {
      return RTget(entitySchema.uiInspectorEnabledAttr) as Boolean?
    }
    set(`value`) {
      RTset(entitySchema.uiInspectorEnabledAttr, `value`)
    }

  override var windowIdToReuse: Long?
    get() {
      return RTget(entitySchema.windowIdToReuseAttr) as Long?
    }
    set(`value`) {
      RTset(entitySchema.windowIdToReuseAttr, `value`)
    }

  /**
   * The parent is typed as the broader LayoutEntity, so any layout entity may be stored here, not
   * only a window.
   */
  override var parent: LayoutEntity?
    get() {
      return RTget(entitySchema.parentAttr) as LayoutEntity?
    }
    set(`value`) {
      RTset(entitySchema.parentAttr, `value`)
    }

  /**
   * The Pair cast checks only the Pair class; its Int and Long parts are unchecked until used, and
   * useCounter below behaves the same way.
   */
  override var focusCounter: Pair<Int, Long>?
    get() {
      return RTget(entitySchema.focusCounterAttr) as Pair<Int, Long>?
    }
    set(`value`) {
      RTset(entitySchema.focusCounterAttr, `value`)
    }

  override var useCounter: Pair<Int, Long>?
    get() {
      return RTget(entitySchema.useCounterAttr) as Pair<Int, Long>?
    }
    set(`value`) {
      RTset(entitySchema.useCounterAttr, `value`)
    }
}
