package fleet.common.debug

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.new
import fleet.kernel.withKey
import fleet.protocol.debug.DebugVariableId
import fleet.util.UID
import kotlin.reflect.KClass

/**
 * Makes an entity of the legacy class [kClass] under [key] (a bound watch under its watch's uid, a variable under its
 * id), as [withKey] makes entities: a shared one takes its id from the key, and a durable id of its own.
 */
internal fun <E : Entity> ChangeScope.new(key: UID, kClass: KClass<E>, init: E.() -> Unit): E = withKey(key) { new(kClass, init) }

/** Makes the entity of a debugger variable under the variable's own id. */
internal fun <E : Entity> ChangeScope.new(id: DebugVariableId, kClass: KClass<E>, init: E.() -> Unit): E = new(id.id, kClass, init)
