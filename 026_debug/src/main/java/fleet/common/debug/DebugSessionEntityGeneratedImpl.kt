/*
 * Implements DebugSessionEntity over BaseEntity without delegates. Each getter reads with RTget
 * and each setter writes with RTset, using the attribute id that DebugSessionEntityGeneratedSchema
 * holds for the property. The registrar resolves these ids once, before any entity exists. Getters
 * cast to a non-null type, so a stored value that is null or of another type throws at read time.
 */
package fleet.common.debug

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

import fleet.common.run.api.RunNodeEntity
import fleet.protocol.debug.DebugSessionId
import fleet.protocol.debug.DebuggerId
import fleet.util.UID

import kotlinx.serialization.json.JsonElement

/**
 * eid and initialized go straight to BaseEntity, which is tagged with DebugSessionEntity::class.
 */
public class DebugSessionEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  public val entitySchema: DebugSessionEntityGeneratedSchema
) : BaseEntity(eid, DebugSessionEntity::class, initialized), DebugSessionEntity {
  /**
   * uid comes from DurableEntity and is read through the id the schema holds for it.
   */
  public override var uid: UID
    get() = RTget(this, entitySchema.uidAttr) as UID
    set(`value`) {
      RTset(this, entitySchema.uidAttr, `value`)
    }
  public override var childrenSyncState: ChildrenSyncState
    get() = RTget(this, entitySchema.childrenSyncStateAttr) as ChildrenSyncState
    set(`value`) {
      RTset(this, entitySchema.childrenSyncStateAttr, `value`)
    }
  public override var debugSessionId: DebugSessionId
    get() = RTget(this, entitySchema.debugSessionIdAttr) as DebugSessionId
    set(`value`) {
      RTset(this, entitySchema.debugSessionIdAttr, `value`)
    }
  public override var debuggerId: DebuggerId
    get() = RTget(this, entitySchema.debuggerIdAttr) as DebuggerId
    set(`value`) {
      RTset(this, entitySchema.debuggerIdAttr, `value`)
    }
  public override var isRepl: Boolean
    get() = RTget(this, entitySchema.isReplAttr) as Boolean
    set(`value`) {
      RTset(this, entitySchema.isReplAttr, `value`)
    }
  public override var parameters: JsonElement
    get() = RTget(this, entitySchema.parametersAttr) as JsonElement
    set(`value`) {
      RTset(this, entitySchema.parametersAttr, `value`)
    }
  /**
   * The stored ref is cast to RunNodeEntity on every read.
   */
  public override var parent: RunNodeEntity
    get() = RTget(this, entitySchema.parentAttr) as RunNodeEntity
    set(`value`) {
      RTset(this, entitySchema.parentAttr, `value`)
    }
}
