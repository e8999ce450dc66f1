/*
 * Registers a "Build Output" view type, shown in the bottom panel, whose tabs display a build
 * progress entity, and defines the tab entity that links a tab to that progress. Opening a
 * location looks up the progress by its id inside a database change, creates a tab entity that
 * references it, and builds a view whose header and body read from that progress. If the progress
 * is missing or the tab entity cannot be created, Open yields null.
 */
package fleet.frontend.run.impl.build

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags
import fleet.common.run.impl.build.BuildProgressEntity
import com.jetbrains.rhizomedb.entity
import fleet.api.BuildResult
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.viewType
import fleet.frontend.run.impl.terminal.view.outputView
import fleet.frontend.ui.icons.statusIcon
import fleet.frontend.ui.tabs.tabHeader
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScope
import fleet.navigation.common.api.ViewTypeId
import elnovia.ui.components.tabs.tabNonJumpingLabelText

data class BuildOutputTabEntity(override val eid: Int) : Entity {
  companion object : EntityType<BuildOutputTabEntity>(BuildOutputTabEntity::class, ::BuildOutputTabEntity) {
    // The tab is deleted together with the build progress it shows
    val BuildProgressEntityAttr = requiredRef<BuildProgressEntity>("buildProgressEntity", RefFlags.CASCADE_DELETE_BY)
    /**
     * Exposes the same attribute under a lowercase name; Open sets the reference through this one.
     */
    @get:JvmName("buildProgressEntityAttr") val buildProgressEntityAttr get() = BuildProgressEntityAttr
  }

  val buildProgressEntity: BuildProgressEntity by BuildProgressEntityAttr
}

internal val buildOutputViewTypeId = ViewTypeId<BuildOutputViewLocation>("build-output")

internal fun ContributionScope.buildOutputView() {
  viewType(buildOutputViewTypeId, BuildOutputViewLocation.serializer()) {
    displayName = "Build Output"
    icon = IconKeys.Build
    navigateAcrossTabGroups = true
    defaultPosition = ToolPosition.BottomPanel
    defaultLocation {
      defineJumpAction()

      // The default location is always null, so the view type offers no location of its own to
      // open.
      DefaultLocation {
        null
      }
    }
    Open { location ->
      change {
        val buildProgressEntity = entity(BuildProgressEntity.idAttr, location.id)
        // A location whose progress no longer exists ends the whole change with null, so no tab
        // entity is created.
        buildProgressEntity ?: return@change null
        val buildOutputTabEntity = new(BuildOutputTabEntity) {
          it[BuildOutputTabEntity.buildProgressEntityAttr] = buildProgressEntity
        } ?: return@change null
        View(buildOutputTabEntity) {
          persistentLocation {
            null
          }
          header {
            displayName = buildOutputTabEntity.buildProgressEntity.title
            icon = IconKeys.Build
            renderer { state, isPreview, closingPolicy ->
              // No badge after success, error badge on failure, running badge while the build is in progress
              val statusIcon = when (buildOutputTabEntity.buildProgressEntity.buildResult) {
                BuildResult.Success -> null
                BuildResult.Failure -> IconKeys.Process.processError
                null -> IconKeys.Process.processRunning
              }
              tabHeader(state, { statusIcon(IconKeys.Build, statusIcon) }, closingPolicy, isPreview) { style, _ ->
                tabNonJumpingLabelText(buildOutputTabEntity.buildProgressEntity.title, style.text, style.italic, style.bold)
              }
            }
          }
          // The layout id comes from the location id's uid, so views opened for the same progress
          // id share one layout.
          sharedLayoutId = SharedLayoutId(location.id.uid.id)
          Renderer {
            // The body reads the progress through the tab entity each time it renders.
            outputView(buildOutputTabEntity.buildProgressEntity)
          }
        }
      }
    }
  }
}
