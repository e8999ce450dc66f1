package fleet.util.openmap

/** A key of an open map whose values are of type [V], usable in maps of [Domain]. */
interface Key<V, in Domain>
