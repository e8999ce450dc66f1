package fleet.kernel.rete

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.Mixin

/** Each entity that carries the mixin. */
@JvmName("eachOfMixin")
fun <E : Entity> each(mixin: Mixin<E>): Query<E> = Query { mixin.all() }
