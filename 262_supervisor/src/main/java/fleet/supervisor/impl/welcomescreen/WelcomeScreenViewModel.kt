/*
 * Holds welcome screen selection as Compose state: the chosen side bar item key and the external
 * params passed with it. currentDetailItem looks the key up as an extension entity on every read.
 * setCurrentSideBarItem sets params before the key, then logs the navigation.
 * setCurrentSideBarItemExisted swaps in a default when the selected key has no entity.
 */
package fleet.supervisor.impl.welcomescreen

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.focus.FocusRequester

import com.jetbrains.rhizomedb.entity

import fleet.dock.connectors.WelcomeScreenItemKey
import fleet.supervisor.api.WelcomeScreenItemExtensionEntity
import fleet.util.UID

class WelcomeScreenViewModel(selectedSideBarItem: WelcomeScreenItemKey) {
  private val sideBarItem = mutableStateOf(selectedSideBarItem)
  private val detailExternalParams = mutableStateOf<Map<String, String>>(emptyMap())
  val contentFocusRequester = FocusRequester()

  val currentSideBarItem: State<WelcomeScreenItemKey> = sideBarItem
  val currentDetailItemExternalParams: Map<String, String>
    get() {
      return detailExternalParams.value
    }

  val currentDetailItem: WelcomeScreenItemExtensionEntity?
    get() {
      return entity(WelcomeScreenItemExtensionEntity.keyAttr, currentSideBarItem.value)
    }

  fun isItemExists(): Boolean {
    return currentDetailItem != null
  }

  fun setCurrentSideBarItem(key: WelcomeScreenItemKey, externalParams: Map<String, String>? = null) {
    // A random "__unique" entry makes every passed params map distinct from the previous one.
    detailExternalParams.value = externalParams?.let { it + mapOf("__unique" to UID.random().id)} ?: emptyMap()
    sideBarItem.value = key
    WelcomeScreenReports.logNavigation(key)
  }

  fun setCurrentSideBarItemExisted(defaultItem: WelcomeScreenItemKey) {
    val currentSelected = sideBarItem.value
    sideBarItem.value = if (currentSelected.exists) currentSelected else defaultItem
  }
}
