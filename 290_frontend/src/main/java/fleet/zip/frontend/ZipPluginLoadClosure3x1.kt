/*
 * Turns a zip view location into a recent-navigation key built from the archive's file address.
 */
package fleet.zip.frontend

import fleet.frontend.navigation.RecentNavigationKey

internal object ZipPluginLoadClosure3x1 : (ZipFileLocation) -> RecentNavigationKey {
  override fun invoke(location: ZipFileLocation): RecentNavigationKey =
    RecentNavigationKey.Address(location.fileAddress)
}
