package fleet.language.json.parser

/** Whether the Hungarian method looks for the assignment of least or of greatest total weight. */
internal enum class Mode { MIN, MAX }
