/*
 * Implements TabGroupEntity by storing every property in the database instead of in fields. Each
 * getter reads the attribute named in entitySchema through RTget and casts the result to the
 * declared type. Each setter writes through RTset. The object itself carries only the eid, the
 * initialized flag passed to BaseEntity, and the schema.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.frontend.navigation.NavigationHistoryEntity
import fleet.util.bifurcan.List
import kotlinx.collections.immutable.PersistentList

class TabGroupEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: TabGroupEntityGeneratedSchema,
) : BaseEntity(eid, TabGroupEntity::class, initialized), TabGroupEntity {
  override var parent: LayoutEntity?
    get() = RTget(this, entitySchema.parentAttr) as LayoutEntity?
    set(value) {
      RTset(this, entitySchema.parentAttr, value)
    }

  override var active: LayoutEntity?
    get() = RTget(this, entitySchema.activeAttr) as LayoutEntity?
    set(value) {
      RTset(this, entitySchema.activeAttr, value)
    }

  /**
   * Deprecated in the interface in favour of order, but still stored and read like the others.
   */
  override var tabsOrder: List<Int>?
    get() = RTget(this, entitySchema.tabsOrderAttr) as List<Int>?
    set(value) {
      RTset(this, entitySchema.tabsOrderAttr, value)
    }

  /**
   * Cast as non-null, matching the interface, unlike the nullable properties around it.
   */
  override var history: PersistentList<Int>
    get() = RTget(this, entitySchema.historyAttr) as PersistentList<Int>
    set(value) {
      RTset(this, entitySchema.historyAttr, value)
    }

  /**
   * Read and written as a whole pair; the same holds for useCounter.
   */
  override var focusCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?
    set(value) {
      RTset(this, entitySchema.focusCounterAttr, value)
    }

  override var useCounter: Pair<Int, Long>?
    get() = RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?
    set(value) {
      RTset(this, entitySchema.useCounterAttr, value)
    }

  /**
   * Non-null like history; the referenced entity is deleted together with the group.
   */
  override var navigationHistory: NavigationHistoryEntity
    get() = RTget(this, entitySchema.navigationHistoryAttr) as NavigationHistoryEntity
    set(value) {
      RTset(this, entitySchema.navigationHistoryAttr, value)
    }

  override var preview: TabEntity?
    get() = RTget(this, entitySchema.previewAttr) as TabEntity?
    set(value) {
      RTset(this, entitySchema.previewAttr, value)
    }
}
