/*
 * Builds text fragments for plugin lookup queries: either a list search with paging, or a single
 * plugin by id.
 */
package fleet.settings.plugin.marketplace

import fleet.bundles.PluginName
import fleet.bundles.PluginVersion

/**
 * A non-empty filtersPart begins with a comma, so it can follow preceding filter text.
 */
internal sealed class PluginQuerySpec(val queryPart: String, val shipVersion: PluginVersion?, val filtersPart: String, val offset: Int) {
  /**
   * A null query yields an empty queryPart, and featuredOnly adds a featuredIn filter.
   */
  class List(query: String? = null, shipVersion: PluginVersion?, featuredOnly: Boolean, offset: Int)
    // the query text is escaped so it stays inside its string literal
    : PluginQuerySpec(queryPart = query?.let { "query: \"${it.replace("\\", "\\\\").replace("\"", "\\\"")}\"" } ?: "",
                      shipVersion = shipVersion,
                      filtersPart = if (featuredOnly) ", {field: \"featuredIn\", value: \"fleet\"}" else "",
                      offset = offset)

  /**
   * Matches on xmlId with the id name and always starts at offset zero.
   */
  class SinglePlugin(id: PluginName, shipVersion: PluginVersion?)
    : PluginQuerySpec(queryPart = "",
                      shipVersion = shipVersion,
                      filtersPart = ", { field: \"xmlId\", value: \"${id.name}\" }",
                      offset = 0)
}
