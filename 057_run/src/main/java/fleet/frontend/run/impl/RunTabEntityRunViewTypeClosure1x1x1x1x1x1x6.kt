/*
 * Renders the body of a run tab by handing the tab entity to runNodeView, together with whether
 * the view currently sits in a side window panel.
 */
package fleet.frontend.run.impl

import androidx.compose.runtime.Composable

import fleet.frontend.layout.WindowPanel
import fleet.frontend.layout.isInPanel
import fleet.frontend.navigation.RenderOptions
import fleet.frontend.navigation.ViewHandle
import fleet.frontend.run.api.RunLocation
import fleet.frontend.run.impl.view.runNodeView
import elnovia.ElnoviaContext
import elnovia.memo

internal class RunTabEntityRunViewTypeClosure1x1x1x1x1x1x6(
  private val viewHandle: ViewHandle<RunLocation>,
  private val entity: RunTabEntity,
) : @Composable (ElnoviaContext, RenderOptions) -> Unit {

  @Composable override fun invoke(
    renderer: ElnoviaContext,
    options: RenderOptions,
  ) {
    // The result is memoized through the renderer. It is true when the handle's view is in either
    // the Left or the Right panel, and false otherwise.
    val isInVerticalPanel = renderer.memo {
      viewHandle.get().isInPanel(WindowPanel.Left) ||
      viewHandle.get().isInPanel(WindowPanel.Right)
    }
    renderer.runNodeView(
      tab = entity,
      isInVerticalPanel = isInVerticalPanel,
    )
  }
}
