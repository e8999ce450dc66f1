/*
 * Backs the three stored LayoutEntity properties with database attributes. Each getter and setter
 * goes through RTget and RTset using an attribute id taken from the schema object given at
 * construction. Values read back are cast to the declared property type.
 */
package fleet.frontend.layout

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

public class LayoutEntityGeneratedImpl
/**
 * Instances come from LayoutEntityGeneratedSchema.create, which passes itself as entitySchema.
 */
internal constructor(eid: Int, initialized: Boolean, val entitySchema: LayoutEntityGeneratedSchema) : BaseEntity(eid, LayoutEntity::class, initialized), LayoutEntity {
    public override var parent: LayoutEntity?
      get() = (RTget(this, entitySchema.parentAttr) as LayoutEntity?)
      set(value) = RTset(this, entitySchema.parentAttr, value)

    // The Pair type arguments are not checked at runtime, so a wrongly typed stored value fails
    // only when its components are used.
    @Suppress("UNCHECKED_CAST")
    public override var focusCounter: Pair<Int, Long>?
      get() = (RTget(this, entitySchema.focusCounterAttr) as Pair<Int, Long>?)
      set(value) = RTset(this, entitySchema.focusCounterAttr, value)

    @Suppress("UNCHECKED_CAST")
    public override var useCounter: Pair<Int, Long>?
      get() = (RTget(this, entitySchema.useCounterAttr) as Pair<Int, Long>?)
      set(value) = RTset(this, entitySchema.useCounterAttr, value)
  }
