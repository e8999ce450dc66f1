package fleet.ship

/** Ship parameters that are passed as they are, never serialized: names to values. */
typealias UntypedParams = Map<String, Any?>
