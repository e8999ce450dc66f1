package fleet.frontend.debug

import fleet.util.UID

/** The uid of this uid's [suffix]ed derivative: the key of an entity that belongs to the entity of this uid. */
internal operator fun UID.plus(suffix: String): UID = UID.fromString(id + suffix)
