package fleet.kernel.rete

import com.jetbrains.rhizomedb.Entity
import kotlin.jvm.internal.PropertyReference
import kotlin.reflect.KProperty1

/**
 * For each match, the entities whose legacy property [prop] is the matched value, where [prop] is a property
 * reference written out as a class (its owner and value types are not carried by its type, so the entities come
 * typed by what the next step of the query takes).
 */
@Suppress("UNCHECKED_CAST")
@JvmName("lookupByPropertyReference")
fun <T> Query<T>.lookup(prop: PropertyReference): Query<Nothing> =
  flatMap { v -> Query { com.jetbrains.rhizomedb.lookup(prop as KProperty1<Entity, Any?>, v) } } as Query<Nothing>
