/*
 * Builds GraphQL query text for marketplace plugin search and update lookups by string
 * interpolation. Both queries share compatRange, which adds a compatibility filter only when a
 * ship version is given, so a null version searches across all versions.
 */
package fleet.settings.plugin.marketplace

import fleet.bundles.PluginVersion
import fleet.codecache.toLong

object GraphqlQueries {

  /**
   * Search always filters on the fleet family, appends any extra filters, returns 10 results
   * sorted by downloads, and uses offset to page through them.
   */
  internal fun plugins(query: PluginQuerySpec): String {
    return """
      query {
        plugins(
          search: {
            ${query.queryPart}
            filters: [{ field: "family", value: "fleet" }${query.filtersPart}] 
            max:     10
            ${query.shipVersion.compatRange()}
            offset:  ${query.offset}
            sortBy: DOWNLOADS
          }
        ) {
          total
          plugins {
            name
            xmlId
            lastUpdateDate
            downloads
            rating
            developers
            tags
            organization {
              name
              url
            }
            fields
          }
        }
      }
    """.trimIndent()
  }

  /**
   * Both range bounds are the same numeric version, so only plugins compatible with exactly that
   * version match; null yields an empty line.
   */
  private fun PluginVersion?.compatRange(): String {
    return this?.let {
        val longVersion = it.toLong()
        "compatibility: {range: {gte: $longVersion, lte: $longVersion}}"
      }
      ?: ""
  }
  
  /**
   * Names are quoted and comma-joined, e.g. a and b give ["a","b"] with max 2, so one update comes
   * back per plugin id.
   */
  fun updates(bundleNames: List<String>, shipVersion: PluginVersion?): String {
    return """
       query {
         updates(
           search: {
             filters: [{ field: "xmlId", value: [${bundleNames.joinToString(",") { "\"$it\"" }}] }]
             max:     ${bundleNames.size}
             ${shipVersion.compatRange()}
             collapseField: PLUGIN_ID
           }
         ) {
           total
           updates {
             id
             version
             size
           }
         }
       }
    """.trimIndent()
  }
}
