/*
 * Holds the typed data key that carries the selected side bar item key.
 */
package fleet.supervisor.impl.welcomescreen

import fleet.dock.connectors.WelcomeScreenItemKey

import elnovia.model.UniqueDataKey

object WelcomeScreenInternalDataKeys {
  val sideBarKey = UniqueDataKey<WelcomeScreenItemKey>("welcomescreen/sidebar/key")
}
