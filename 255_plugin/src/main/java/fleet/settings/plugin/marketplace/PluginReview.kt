/*
 * Serializable review record holding its cdate string, comment text, integer rating and nested
 * author.
 */
package fleet.settings.plugin.marketplace

import kotlinx.serialization.Serializable

@Serializable
data class PluginReview(
  val cdate: String,
  val comment: String,
  val rating: Int,
  val author: ReviewAuthor
)
