/*
 * Registers typing and backspace handlers as database entities through contribution points, and
 * reads the typing handlers back. It falls back to DefaultTypingHandler when none are registered
 * or no DbContext is bound.
 */
@file:JvmName("TypingHandlerKt")

package fleet.frontend.editor.typing

import com.jetbrains.rhizomedb.DbContext
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint fun ContributionScope.typingHandlers(vararg handlers: TypingHandler) = typingHandlers(handlers.asList())

@ContributionPoint fun ContributionScope.typingHandlers(handlers: List<TypingHandler>) {
  // An empty list creates no entity.
  if (handlers.isEmpty()) return
  new(TypingHandlersEntity) {
    it[TypingHandlersEntity.typingHandlersAttr] = handlers
  }
}

@ContributionPoint fun ContributionScope.backspaceHandlers(vararg handlers: BackspaceHandler) = backspaceHandlers(handlers.asList())

@ContributionPoint fun ContributionScope.backspaceHandlers(handlers: List<BackspaceHandler>) {
  if (handlers.isEmpty()) return
  new(BackspaceHandlersEntity) {
    it[BackspaceHandlersEntity.BackspaceHandlersAttr] = handlers
  }
}

fun getTypingHandlers(): List<TypingHandler> {
  if (!DbContext.isBound()) {
    return listOf(DefaultTypingHandler)
  }
  // Joins the handlers of all registered entities into one list, and uses the default handler when
  // that list is empty.
  return TypingHandlersEntity.all().flatMap { it.typingHandlers }.ifEmpty { listOf(DefaultTypingHandler) }
}
