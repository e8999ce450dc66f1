/*
 * Registers the kdoctor view type, whose location names either a running launch request or one to
 * restart. Opening or navigating resolves that location to a launch entity inside a change and
 * points the single KdoctorTab at it, creating the tab only when none exists. The default location
 * reuses the request of the only existing tab.
 */
package fleet.mercury.frontend.kdoctor

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.EntityBuilder
import com.jetbrains.rhizomedb.exists
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.viewType
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.shared
import fleet.mercury.common.kdoctor.KdoctorLaunchEntity
import fleet.navigation.common.api.ViewTypeId

val KdoctorViewTypeId: ViewTypeId<KdoctorViewLocation> = ViewTypeId("kdoctor")

// Running reuses the existing launch request; Restart creates a new one from the previous request.
private fun ChangeScope.KdoctorLaunchEntity(location: KdoctorViewLocation): KdoctorLaunchEntity? {
  // Returns null when the uid no longer resolves. For Restart, the copy is made inside shared, so
  // nothing is created if the previous request is gone.
  return when (location) {
    is KdoctorViewLocation.Running -> byUidOrNull(location.launchRequestUid) as KdoctorLaunchEntity?
    is KdoctorViewLocation.Restart -> shared {
      (byUidOrNull(location.previousLaunchRequestUid) as KdoctorLaunchEntity?)
        ?.let { previous -> KdoctorLaunchEntity(previous) }
    }
  }
}

fun ContributionScope.kdoctorViewType() {
  viewType(KdoctorViewTypeId, KdoctorViewLocation.serializer()) {
    displayName = "Project Environment Preflight"
    icon = IconKeys.Plugins.Mercury.preFlight
    defaultPosition = ToolPosition.RightPanel
    navigateAcrossTabGroups = true
    defaultLocation {
      defineJumpAction()
      DefaultLocation {
        // singleOrNull yields null for zero tabs or for several, so no default location is offered
        // in either case.
        KdoctorTab.all().singleOrNull()
          ?.let { existingTab -> KdoctorViewLocation.Running(existingTab.request.deprecatedUid()) }
      }
    }
    Open { location ->
      val tab = change {
        // An unresolved location ends the change with null, and the outer elvis then makes Open
        // return null without touching any tab.
        val launchRequest = KdoctorLaunchEntity(location) ?: return@change null
        val builder = EntityBuilder { it.set(KdoctorTab.requestAttr, launchRequest) }
        // An existing tab is retargeted instead of adding a second one.
        KdoctorTab.singleOrNull()?.also { tab ->
          update(tab, builder)
        } ?: new(KdoctorTab, builder)
      } ?: return@Open null

      View(tab) {
        navigationSupport { newLocation ->
          Navigation {
            change {
              // The tab may have been removed before navigation runs, so the request is set only
              // while it still exists.
              if (exists(tab)) {
                val launchRequest = KdoctorLaunchEntity(newLocation) ?: return@change
                set(tab, KdoctorTab.requestAttr, launchRequest)
              }
            }
          }
        }
        header {
          displayName = "Project Preflight"
          tooltipText = "Project Environment Preflight"
        }
        persistentLocation {
          null
        }
        Renderer {
          KdoctorView(tab.request)
        }
      }
    }
  }
}
