package fleet.kernel

import com.jetbrains.rhizomedb.Attribute
import fleet.util.UID

/** The raw attribute holding the stable ids of entities, as instructions take it. */
@Suppress("UNCHECKED_CAST")
fun uidAttribute(): Attribute<UID> = Durable.id.attr as Attribute<UID>
