/*
 * Registers a view type that shows JCEF developer tools for a browser in the bottom panel. A
 * browser entity becomes a location holding only its id, with no developer tools id yet. Opening
 * the view resolves that location back to the browser, creates a developer tools entity for it,
 * and renders that entity's own browser.
 */
package fleet.plugins.jcef.frontend

import com.jetbrains.rhizomedb.entity
import fleet.frontend.actions.`internal`
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.viewType
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginScope
import fleet.kernel.waitForNotNull
import fleet.navigation.common.api.ViewTypeId

internal fun JcefBrowserEntity.developerToolsLocation(): JcefDeveloperToolsLocation {
  return JcefDeveloperToolsLocation(browserId = id, developerToolsId = null)
}

/**
 * Suspends until an entity with this browserId is found, so opening a location before its browser
 * entity exists waits rather than failing.
 */
internal suspend fun JcefDeveloperToolsLocation.findBrowser(): JcefBrowserEntity {
  return waitForNotNull {
    entity(JcefBrowserEntity.idAttr, browserId)
  }
}

private fun ContributionScope.registerDeveloperToolsViewType(pluginScope: PluginScope) {
  viewType(
    viewTypeId = ViewTypeId("jcef-developer-tools"),
    serializer = JcefDeveloperToolsLocation.serializer(),
  ) {
    defaultPosition = ToolPosition.BottomPanel
    displayName = "Jcef Developer Tools"

    defaultLocation {
      `internal`()
      val browser = required(JcefDataKeys.browser)
      defineJumpAction()
      defineNewAction()
      DefaultLocation {
        getValue(browser).developerToolsLocation()
      }
    }

    Open { location ->
      val browser = location.findBrowser()
      val devTools = createJcefDeveloperToolsEntity(browser, pluginScope)

      View(devTools) {
        header {
          // The header label is the target browser's simple class name, then "@", then its hash
          // code.
          displayName = devTools.targetBrowser::class.simpleName + "@" + devTools.targetBrowser.hashCode()
        }
        closingPolicy {
          // The view is never closed automatically.
          canBeAutomaticallyClosed { false }
        }
        Renderer {
          Browser(devTools.browser)
        }
      }
    }
  }

}

fun ContributionScope.registerDeveloperToolsTab(pluginScope: PluginScope) {
  registerDeveloperToolsViewType(pluginScope)
}
