/*
 * Configures the Compose preview view type with right-panel placement, a history-replacement rule,
 * and an opener that builds each view from a freshly created entity.
 */
package fleet.mercury.frontend.compose.preview

import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder

internal object ComposePreviewViewTypeComposePreviewViewTypeClosure : (ViewTypeBuilder<ComposePreviewNavLocation>) -> Open<ComposePreviewNavLocation> {

  override fun invoke(
    viewType: ViewTypeBuilder<ComposePreviewNavLocation>,
  ): Open<ComposePreviewNavLocation> {

    viewType.defaultPosition = ToolPosition.RightPanel

    viewType.shouldReplaceHistoryEntry(ComposePreviewViewTypeComposePreviewViewTypeClosure1x1)

    return viewType.Open { location ->
      val entity = location.createNewEntity()

      // The same entity is passed to the view and to the closure built from it, so both receive
      // the one instance created for this open.
      viewType.View(
        entity,
        ComposePreviewViewTypeComposePreviewViewTypeClosure1x2x1(entity)
      )
    }
  }
}
