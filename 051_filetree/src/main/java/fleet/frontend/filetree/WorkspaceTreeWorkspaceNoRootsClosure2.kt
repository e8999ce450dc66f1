/*
 * Handles clicks on text links. Only a clickable link tagged "aiProject" runs the AI project chat
 * tab action through the handler's action context; every other link is ignored.
 */
package fleet.frontend.filetree

import androidx.compose.ui.text.LinkAnnotation
import fleet.frontend.ai.AiFrontendActionIds
import elnovia.model.performAction
import elnovia.ui.events.HandlerScope

internal object WorkspaceTreeWorkspaceNoRootsClosure2 : (HandlerScope, LinkAnnotation) -> Unit {
    override fun invoke(handlerScope: HandlerScope, link: LinkAnnotation) {
        if (link is LinkAnnotation.Clickable && link.tag == "aiProject") {
            handlerScope.actionContext.performAction(AiFrontendActionIds.aiProjectChatTab.id)
        }
    }
}
