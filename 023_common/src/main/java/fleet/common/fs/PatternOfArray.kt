package fleet.common.fs

/** A pattern of the names in [names], in their order; for callers that hold the names as an array. */
fun Pattern(names: Array<String>): Pattern = Pattern(names.toList())
