package fleet.frontend.lang

import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.enterHandler.EnterHandler
import fleet.kernel.plugins.ContributionScope

/** Registers what pressing Enter does in a language, the handlers of [handlers] asked in their order. */
@JvmName("enterHandlersOfArray")
fun ContributionScope.enterHandlers(mediaType: LanguageId, handlers: Array<out EnterHandler>) {
  enterHandlers(mediaType, *handlers)
}
