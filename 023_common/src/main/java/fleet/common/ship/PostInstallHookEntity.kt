/*
 * Declares a legacy database entity pairing a suspending post-install callback with its
 * installation type, which is indexed.
 */
package fleet.common.ship

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity

import fleet.dock.connectors.PostInstallationType

typealias PostInstallHook = suspend () -> Unit

interface PostInstallHookEntity : LegacyEntity {
  @Indexed
  var type: PostInstallationType

  var hook: PostInstallHook
}
