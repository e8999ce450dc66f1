/*
 * Implements TerminalOwnerEntity over an entity id: each property reads and writes one attribute
 * through RTget and RTset, using the ids held in entitySchema. Numeric getters cast to Number and
 * then convert, so any stored numeric type works; a stored Int 5 read as clearTimestamp gives 5L.
 */
package fleet.common.run.impl

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.user.UserEntity
import fleet.kernel.SharedEntity
import fleet.util.UID

class TerminalOwnerEntityGeneratedImpl(
    eid: Int,
    initialized: Boolean,
    val entitySchema: TerminalOwnerEntityGeneratedSchema,
) : BaseEntity(eid, TerminalOwnerEntity::class, initialized), TerminalOwnerEntity {
    /**
     * uid is not declared in TerminalOwnerEntity itself; it overrides a member inherited from a
     * supertype.
     */
    override var uid: UID
        get() = RTget(this, entitySchema.uidAttr) as UID
        set(value) = RTset(this, entitySchema.uidAttr, value)

    override var clearTimestamp: Long
        get() = (RTget(this, entitySchema.clearTimestampAttr) as Number).toLong()
        set(value) = RTset(this, entitySchema.clearTimestampAttr, value)

    override var columns: Int
        get() = (RTget(this, entitySchema.columnsAttr) as Number).toInt()
        set(value) = RTset(this, entitySchema.columnsAttr, value)

    /**
     * The nullable cast lets an absent owner read as null. The non-null casts, such as the one for
     * terminal, throw on null instead.
     */
    override var owner: UserEntity?
        get() = RTget(this, entitySchema.ownerAttr) as UserEntity?
        set(value) = RTset(this, entitySchema.ownerAttr, value)

    override var rows: Int
        get() = (RTget(this, entitySchema.rowsAttr) as Number).toInt()
        set(value) = RTset(this, entitySchema.rowsAttr, value)

    override var terminal: SharedEntity
        get() = RTget(this, entitySchema.terminalAttr) as SharedEntity
        set(value) = RTset(this, entitySchema.terminalAttr, value)
}
