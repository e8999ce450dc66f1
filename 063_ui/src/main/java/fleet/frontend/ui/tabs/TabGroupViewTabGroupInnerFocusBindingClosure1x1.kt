/*
 * Decides whether focus in a tab group belongs on the tab header or the content. It returns Header
 * only when the group and its active TabEntity both still exist, that tab's headerFocused is true,
 * and tabs are shown. A deleted tab, distraction-free mode or a turned-off showTabs setting each
 * give Content.
 */
package fleet.frontend.ui.tabs

import com.jetbrains.rhizomedb.takeIfExists
import fleet.common.settings.querySettingsKey
import fleet.frontend.editor.EditorSettingsKeys
import fleet.frontend.layout.TabEntity
import fleet.frontend.layout.TabGroupEntity
import fleet.frontend.ui.editor.distractionFreeModeEnabled
import elnovia.ReadScope

internal class TabGroupViewTabGroupInnerFocusBindingClosure1x1(
  private val tabGroup: TabGroupEntity,
) : (ReadScope) -> TabGroupViewFocus {
  override fun invoke(readScope: ReadScope): TabGroupViewFocus {
    val activeTab = (tabGroup.takeIfExists()?.active as? TabEntity)
      ?.let {
        it.takeIfExists()
      }
    val omitTabs = distractionFreeModeEnabled() || !querySettingsKey(EditorSettingsKeys.showTabs)
    return if (activeTab?.headerFocused == true && !omitTabs)
      TabGroupViewFocus.Header
    else
      TabGroupViewFocus.Content
  }
}
