/*
 * Navigates to the location from preprocessed parameters, either inside a matching view already
 * open in a tab group or in a newly created view. A hit reuses that view's navigator. A miss
 * creates the view and adds it inside a database change. Both paths report an opened event when a
 * file address is present.
 */
package fleet.frontend.navigation

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.byEntityType
import com.jetbrains.rhizomedb.exists
import fleet.common.document.FileSize
import fleet.common.log
import fleet.frontend.fus.ReportUtil
import fleet.frontend.fus.anonymize2
import fleet.frontend.layout.ShowOpts
import fleet.frontend.layout.TabGroupEntity
import fleet.kernel.change
import fleet.util.async.catching
import kotlinx.coroutines.CoroutineScope

internal class NavigationNavigateClosure4x1(
  private val preprocessedParameters: NavigationParameters,
  private val showOpts: ShowOpts,
  private val tabGroup: TabGroupEntity?,
  private val fileSize: FileSize?,
) : suspend (CoroutineScope) -> ViewEntity<*>? {
  override suspend fun invoke(scope: CoroutineScope): ViewEntity<*>? {
    // Without a view location there is nothing to navigate to, so the closure logs and returns
    // null.
    val viewLocation = preprocessedParameters.toViewLocation<Any>() ?: run {
      logger.info{ "navigation was called, but no navigator was found for specified parameters ${preprocessedParameters}" }
      return null
    }

    // Looks for an already open view, first in the given tab group, then in the other groups by most recent use
    val existingViewPair = if (showOpts.reopenExistingTab) null else {
      // The !! throws if no view type entity exists for the location's id.
      val viewType = ViewTypeEntity.byId(viewLocation.id)!!.desc
      // Other groups are searched only when the view type allows cross-group navigation, and
      // groups with a null use counter sort last.
      val tabGroupsToLookUpIn = listOfNotNull(tabGroup) + if (viewType.navigateAcrossTabGroups) {
        byEntityType(TabGroupEntity::class).filter { it != tabGroup }
          .sortedByDescending { it.useCounter?.second }
      } else emptyList()
      tabGroupsToLookUpIn.firstNotNullOfOrNull { tabGroupToLookupIn ->
        tabGroupToLookupIn.findExistingView(viewLocation)
      }
    }
    val existingTab = existingViewPair?.first
    val navigator = existingViewPair?.second
    // Reuse needs both the view and its navigator; if either is missing, a new view is created.
    return if (existingTab != null && navigator != null) {
      preprocessedParameters.fileAddress?.let { fileAddress ->
        NavigationReports.OpenedEvent.log(
          NavigationReports.NavigationType.NavigateToExistingTab,
          ReportUtil.getFileType(fileAddress),
          fileSize?.KB?.let { anonymize2(it) } ?: -1L)
      }
      navigateInExistingView(viewLocation, showOpts, existingTab, navigator)
    }
    else {
      // Creation failures are captured and logged, and they make the closure return null instead
      // of propagating.
      val result = catching {
        createView(viewLocation)
      }
      result.onFailure { panic ->
        logger.error(panic) { "Failed to navigate to $preprocessedParameters using $viewLocation" }
      }
      val newTab = result.getOrNull() ?: return null
      preprocessedParameters.fileAddress?.let { fileAddress ->
        NavigationReports.OpenedEvent.log(
          NavigationReports.NavigationType.NewTab,
          ReportUtil.getFileType(fileAddress), fileSize?.KB?.let { anonymize2(it) } ?: -1L)
      }
      change {
        // The new view may be gone by the time this change runs, in which case the result is null.
        newTab.takeIf { it.exists() }?.let {
          // The view is added as a tab in the closure's tab group only when showOpts.open is set;
          // otherwise it is returned as is.
          if (showOpts.open) {
            addTabNavigated(newTab, viewLocation, showOpts.copy(tabGroup = tabGroup))
          }
          else newTab
        }
      }
    }
  }
}
