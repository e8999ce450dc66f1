package fleet.schema.protocol

/**
 * Marks the kind of data a schema value holds (a file path, a run configuration name, ...), so that
 * analyzers, completers and default value providers can be registered for it.
 */
interface SchemaDataKind
