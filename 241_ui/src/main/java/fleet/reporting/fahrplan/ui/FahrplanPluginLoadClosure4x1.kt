/*
 * Maps a fahrplan location to a recent-navigation key from its file address alone, ignoring the
 * node id.
 */
package fleet.reporting.fahrplan.ui

import fleet.frontend.navigation.RecentNavigationKey

internal object FahrplanPluginLoadClosure4x1 : Function1<FahrplanLocation, RecentNavigationKey> {
  override fun invoke(location: FahrplanLocation): RecentNavigationKey = RecentNavigationKey.Address(location.fileAddress)
}
