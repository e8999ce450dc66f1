/*
 * Render callback bound to one assistant tab entity: it draws the AI assistant tool for that
 * entity and ignores the render options.
 */
package fleet.ai.frontend.api.internal

import fleet.ai.frontend.view.aiAssistantTool
import fleet.frontend.navigation.RenderOptions
import elnovia.ElnoviaContext

internal class AiChatViewTypeRegisterViewTypeClosure1x2x2x1x3(private val entity: AiAssistantTabEntity) : (ElnoviaContext, RenderOptions) -> Unit {
   override operator fun invoke(renderer: ElnoviaContext, options: RenderOptions) {
     aiAssistantTool(renderer, entity)
   }
 }
