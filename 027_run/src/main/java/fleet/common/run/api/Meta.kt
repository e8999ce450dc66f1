package fleet.common.run.api

/** String metadata carried by a command (see [CommandWithMeta.meta]). */
typealias Meta = Map<String, String>
