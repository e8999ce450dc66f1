/*
 * Builds the "Run" view type, which opens in the bottom panel by default. Opening a RunLocation
 * resolves its shared run node and creates a RunTabEntity tied to it inside a change transaction.
 * It then registers a view on that entity, setting the layout id, navigation, action context,
 * closing policy and persistence first. A header showing the node's latest root title and icons
 * follows, then a renderer that draws the run node view.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable

import androidx.compose.ui.Modifier
import fleet.common.run.api.SharedRunNodeIdentity
import fleet.compose.foundation.focusData
import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.SharedLayoutId
import fleet.frontend.layout.ToolPosition
import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.frontend.run.api.RunLocation
import fleet.frontend.run.api.icon
import fleet.frontend.run.api.runStatusIcon
import fleet.frontend.run.impl.view.runNodeView
import fleet.frontend.ui.tabs.tabHeader
import fleet.kernel.byUidOrNull
import fleet.kernel.change
import fleet.kernel.deprecatedUid
import fleet.kernel.withEntities
import elnovia.memo
import elnovia.ui.withModifier

internal object RunTabEntityRunViewTypeClosure : (ViewTypeBuilder<RunLocation>) -> Open<RunLocation> {
  override fun invoke(viewType: ViewTypeBuilder<RunLocation>): Open<RunLocation> = with(viewType) {
    displayName = "Run"
    icon = IconKeys.run
    defaultPosition = ToolPosition.BottomPanel
    Open { rl ->
      val runNode = byUidOrNull(rl.runNodeId) as SharedRunNodeIdentity? ?: return@Open null
      withEntities(runNode) {
        // A tab entity is only created when none exists yet for this run node
        val tabLocation = change {
          if (runNode.runTabEntity() == null) {
            RunTabEntity.new {
              it[RunTabEntity.runNodeIdentityAttr] = runNode
            }
          }
          else null
        } ?: return@withEntities null

        // The newly created tab entity, not the RunLocation, becomes the view's location; rl is
        // still handed to navigation support.
        View(tabLocation) { lv ->
          sharedLayoutId = SharedLayoutId(id = runNode.deprecatedUid().toString())

          navigationSupport(RunTabEntityRunViewTypeClosure1x1x1x1x1x1x1(rl))

          actionContext(RunTabEntityRunViewTypeClosure1x1x1x1x1x1x2(runNode))
          closingPolicy(RunTabEntityRunViewTypeClosure1x1x1x1x1x1x3(tabLocation, lv))
          persistentLocation(RunTabEntityRunViewTypeClosure1x1x1x1x1x1x4)
          header {
            displayName = runNode.latestRoot.title
            icon = runNode.latestRoot.icon()
            renderer { s, preview, closingPolicy ->
              val title = runNode.latestRoot.title
              val nodeIcon = runNode.latestRoot.icon()
              val statusIcon = runNode.latestRoot.runStatusIcon()
              withModifier(
                Modifier.focusData(RunTabEntityRunViewTypeClosure1x1x1x1x1x1x5x1x1(runNode))) {
                tabHeader(iconRenderer = RunTabEntityRunViewTypeClosure1x1x1x1x1x1x5x1x2x1(nodeIcon, statusIcon),
                          builder = RunTabEntityRunViewTypeClosure1x1x1x1x1x1x5x1x2x2(title),
                          closingPolicy = closingPolicy, isPreview = preview, state = s)
              }
            }
          }

          Renderer {
            // memo caches whether the view sits in the left or right panel, and that flag is
            // passed to runNodeView.
            val isInVerticalPanel = memo {
              lv.get().isInPanel(WindowPanel.Left) || lv.get().isInPanel(WindowPanel.Right)
            }
            runNodeView(tabLocation, isInVerticalPanel)
          }
        }
      }
    }
  }
}
