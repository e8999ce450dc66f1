package fleet.common.debug

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.new
import com.jetbrains.rhizomedb.setValue
import fleet.kernel.Durable
import fleet.protocol.debug.DebugVariableId
import fleet.util.UID
import kotlin.reflect.KClass

/** Makes an entity of the legacy class [kClass] whose durable id is [uid], so it stands for the same thing in every process. */
internal fun <E : Entity> ChangeScope.new(uid: UID, kClass: KClass<E>, init: E.() -> Unit): E =
  new(kClass) {
    context.impl.setValue(eid, Durable.id.attr, uid)
    init()
  }

/** Makes the entity of a debugger variable under the variable's own id. */
internal fun <E : Entity> ChangeScope.new(id: DebugVariableId, kClass: KClass<E>, init: E.() -> Unit): E = new(id.id, kClass, init)
