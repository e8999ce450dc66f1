/*
 * Implements TabGroupEntity on the rhizomedb entity base class. Each property reads and writes its
 * value through RTget and RTset with the matching attribute from the supplied schema. The only
 * state held here is that schema reference. Getters cast the stored value to the declared property
 * type.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.frontend.navigation.NavigationHistoryEntity
import fleet.util.bifurcan.List
import kotlinx.collections.immutable.PersistentList

public class TabGroupEntityGeneratedImpl(
    eid: EID,
    initialized: Boolean,
    entitySchema: TabGroupEntityGeneratedSchema
) : BaseEntity(
    eid,
    TabGroupEntity::class,
    initialized
), TabGroupEntity {
    /**
     * Set once in init; every accessor takes its attribute handle from here.
     */
    public val entitySchema: TabGroupEntityGeneratedSchema

    public override var focusCounter: Pair<Int, Long>?
        get() = RTget(this, this.entitySchema.focusCounterAttr) as Pair<Int, Long>?
        set(value) {
            // Counter values are stored as given; nothing here checks or orders them.
            RTset(this, entitySchema.focusCounterAttr, value)
        }

    public override var parent: LayoutEntity?
        get() = RTget(this, this.entitySchema.parentAttr) as LayoutEntity?
        set(value) {
            // Reassigning the parent is how addTab moves a tab between groups, after detaching it
            // from the old one.
            RTset(this, entitySchema.parentAttr, value)
        }

    public override var useCounter: Pair<Int, Long>?
        get() = RTget(this, this.entitySchema.useCounterAttr) as Pair<Int, Long>?
        set(value) {
            RTset(this, entitySchema.useCounterAttr, value)
        }

    public override var active: LayoutEntity?
        get() = RTget(this, this.entitySchema.activeAttr) as LayoutEntity?
        set(value) {
            // Null means the group has no active child, which makes detachChild and addTab choose
            // one.
            RTset(this, entitySchema.activeAttr, value)
        }

    public override var history: PersistentList<Int>
        get() = RTget(this, this.entitySchema.historyAttr) as PersistentList<Int>
        set(value) {
            // Callers replace the whole persistent list on each change instead of mutating it in
            // place.
            RTset(this, entitySchema.historyAttr, value)
        }

    public override var navigationHistory: NavigationHistoryEntity
        get() = RTget(this, this.entitySchema.navigationHistoryAttr) as NavigationHistoryEntity
        set(value) {
            RTset(this, entitySchema.navigationHistoryAttr, value)
        }

    public override var preview: TabEntity?
        get() = RTget(this, this.entitySchema.previewAttr) as TabEntity?
        set(value) {
            RTset(this, entitySchema.previewAttr, value)
        }

    /**
     * May be null; the order extension reads null as an empty list.
     */
    public override var tabsOrder: List<Int>?
        get() = RTget(this, this.entitySchema.tabsOrderAttr) as List<Int>?
        set(value) {
            RTset(this, entitySchema.tabsOrderAttr, value)
        }

    init {
        // The schema must be assigned before any property is read, because every getter and setter
        // goes through it.
        this.entitySchema = entitySchema
    }
}
