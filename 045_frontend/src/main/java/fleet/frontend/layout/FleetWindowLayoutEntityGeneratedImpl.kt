/*
 * Exposes a window-layout entity's properties as attributes stored through RTget and RTset. Each
 * getter reads its attribute and casts the result to the property's type, and each setter writes
 * through RTset. Every attribute handle comes from the entitySchema given to the constructor. No
 * values are kept in fields, so every property access calls RTget or RTset again.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.util.bifurcan.List

/**
 * eid and initialized go unchanged to BaseEntity, together with FleetWindowLayoutEntity::class as
 * the entity type.
 */
class FleetWindowLayoutEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: FleetWindowLayoutEntityGeneratedSchema) : BaseEntity(eid, FleetWindowLayoutEntity::class, initialized),
                                                                                                 FleetWindowLayoutEntity {
  /**
   * focusCounter, parent and useCounter are cast to nullable types, so a null stored value reads
   * as null. The other properties use non-null casts, so reading a null value from them throws.
   */
  override var focusCounter: Pair<Int, Long>? get() = (RTget(entitySchema.focusCounterAttr)) as Pair<Int, Long>?
    set(value) = RTset(entitySchema.focusCounterAttr, value)
  override var parent: LayoutEntity? get() = (RTget(entitySchema.parentAttr)) as LayoutEntity?
    set(value) = RTset(entitySchema.parentAttr, value)
  override var useCounter: Pair<Int, Long>? get() = (RTget(entitySchema.useCounterAttr)) as Pair<Int, Long>?
    set(value) = RTset(entitySchema.useCounterAttr, value)
  /**
   * Type erasure means only the List type is checked here, not Int. A wrong element type fails
   * only when an element is used.
   */
  override var overlayOrder: List<Int> get() = (RTget(entitySchema.overlayOrderAttr)) as List<Int>
    set(value) = RTset(entitySchema.overlayOrderAttr, value)
  override var window: WindowEntity get() = (RTget(entitySchema.windowAttr)) as WindowEntity
    set(value) = RTset(entitySchema.windowAttr, value)
  override var bottomPanel: SplitPanelEntity get() = (RTget(entitySchema.bottomPanelAttr)) as SplitPanelEntity
    set(value) = RTset(entitySchema.bottomPanelAttr, value)
  override var focusPlace: FleetWindowFocusPlace get() = (RTget(entitySchema.focusPlaceAttr)) as FleetWindowFocusPlace
    set(value) = RTset(entitySchema.focusPlaceAttr, value)
  override var header: WindowHeaderEntity get() = (RTget(entitySchema.headerAttr)) as WindowHeaderEntity
    set(value) = RTset(entitySchema.headerAttr, value)
  override var lastFocusedPanel: SplitPanelEntity get() = (RTget(entitySchema.lastFocusedPanelAttr)) as SplitPanelEntity
    set(value) = RTset(entitySchema.lastFocusedPanelAttr, value)
  override var leftPanel: SplitPanelEntity get() = (RTget(entitySchema.leftPanelAttr)) as SplitPanelEntity
    set(value) = RTset(entitySchema.leftPanelAttr, value)
  override var mainPanel: SplitPanelEntity get() = (RTget(entitySchema.mainPanelAttr)) as SplitPanelEntity
    set(value) = RTset(entitySchema.mainPanelAttr, value)
  override var rightPanel: SplitPanelEntity get() = (RTget(entitySchema.rightPanelAttr)) as SplitPanelEntity
    set(value) = RTset(entitySchema.rightPanelAttr, value)

}
