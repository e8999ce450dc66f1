package fleet.codecache

/** The marketplace's search endpoint, to which a [VersionsQuery] is posted. */
fun searchUri(host: String): String = "${host.trimEnd('/')}/api/search/graphql"

/** Where the marketplace keeps the descriptor of one version of a plugin. */
fun bundleUri(host: String, name: String, version: String): String = "${host.trimEnd('/')}/plugins/$name/$version/descriptor.json"

/** Asks for the versions of the plugins [xmlIds], [offset] entries in, at most [max] of them when given. */
fun versionsQuery(xmlIds: Set<String>, offset: Int, max: Int?): VersionsQuery {
  val ids = xmlIds.sorted().joinToString(", ") { "\"" + it.replace("\\", "\\\\").replace("\"", "\\\"") + "\"" }
  val limit = if (max != null) ", max: $max" else ""
  return VersionsQuery("{ updates(xmlIds: [$ids], offset: $offset$limit) { total updates { xmlId version } } }")
}
