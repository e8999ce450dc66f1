/*
 * Sets up the AI chat view type with its icon, the "AI Assistant" name, the right panel as default
 * position and a default location. It then returns an Open handler that runs a kernel change for
 * the requested location and builds a View from the entity that change returns.
 */
package fleet.ai.frontend.api.internal

import fleet.frontend.icons.IconKeys
import fleet.frontend.layout.ToolPosition
import fleet.frontend.navigation.Open
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.change

internal object AiChatViewTypeRegisterViewTypeClosure : (ViewTypeBuilder<AiChatLocation>) -> Open<AiChatLocation> {
  override fun invoke(viewType: ViewTypeBuilder<AiChatLocation>): Open<AiChatLocation> {
    viewType.icon = IconKeys.Ai.assistantTool
    viewType.displayName = "AI Assistant"
    viewType.defaultPosition = ToolPosition.RightPanel
    viewType.defaultLocation(AiChatViewTypeRegisterViewTypeClosure1x1)
    // Opens a view only when the transaction yields a tab entity for the location
    return viewType.Open { location: AiChatLocation ->
      change(AiChatViewTypeRegisterViewTypeClosure1x2x1(location))?.let { entity ->
        viewType.View(entity, AiChatViewTypeRegisterViewTypeClosure1x2x2x1(entity))
      }
    }
  }
}
