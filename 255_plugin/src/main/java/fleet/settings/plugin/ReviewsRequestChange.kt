/*
 * Change function that stores loaded marketplace reviews for a plugin and links them to the
 * plugins tab.
 */
package fleet.settings.plugin

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.bundles.PluginName
import fleet.settings.plugin.marketplace.PluginReview

internal class ReviewsRequestChange(
  private val bundleName: PluginName,
  private val pluginsTab: PluginsTab,
  private val reviews: List<PluginReview>) : (ChangeScope) -> Unit {
  override fun invoke(change: ChangeScope) {
    // The entity is created only when no PluginReviews entity already has this plugin name as its
    // id; otherwise these reviews are dropped and the stored ones stay.
    PluginReviews.idAttr.entityOnNonUniqueAttribute(bundleName) ?: change.new(PluginReviews) {
      it[PluginReviews.pluginsTabAttr] = pluginsTab
      it[PluginReviews.idAttr] = bundleName
      it[PluginReviews.reviewsAttr] = reviews
    }
  }
}
