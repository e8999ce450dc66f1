/*
 * Builds the changed-files diff tab view by setting header, status bar, navigation, closing and
 * location hooks on the builder, then returns a renderer for the tab. Both navigation and the
 * current location go through the tab's expanded map.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.Navigation
import fleet.frontend.navigation.Renderer
import fleet.frontend.navigation.ViewBuilder
import fleet.frontend.navigation.ViewHandle
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope

internal class GitDiffTabEntityRegisterGitDiffTabViewTypeClosure1x1x2(private val pluginScope: PluginScope, private val tab: GitDiffTabEntity) : (ViewBuilder<GitChangesDiffTabLocation>, ViewHandle<GitChangesDiffTabLocation>) -> Renderer {
  override fun invoke(builder: ViewBuilder<GitChangesDiffTabLocation>, handle: ViewHandle<GitChangesDiffTabLocation>): Renderer {
    builder.header {
      displayName = "Changed Files"
      icon = IconKeys.Vcs.diff
    }

    builder.statusBar {
      renderer {
        gitDiffStatusBar(tab.deltasViewFocus)
      }
    }

    builder.navigationSupport { location ->
      Navigation {
        // The expansion update runs inside a kernel change and applies either the listed items or
        // a whole saved state taken from the location.
        change {
          with(tab.expandedMap) {
            when (val expand = location.expand) {
              is Expand.Items -> this@change.expand(expand.items)
              is Expand.State -> this@change.setState(expand.state)
            }
          }
        }
      }
    }

    builder.closingPolicy {
      allowClosingByShortcut = true
      allowClosingByButton = true
      allowClosingByMenuAction = true
      canBeAutomaticallyClosed { true }
    }

    builder.currentLocation {
      // Snapshots the current expansion state, so a later navigation to this location restores it
      // through the Expand.State branch.
      GitChangesDiffTabLocation(Expand.State(tab.expandedMap.state))
    }

    // Returning null gives this view no persistent location.
    builder.persistentLocation {
      null
    }

    return builder.Renderer { _ -> gitDiffView(pluginScope, tab) }
  }
}
