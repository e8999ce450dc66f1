package fleet.frontend.lang

import com.jetbrains.rhizomedb.new
import fleet.frontend.lang.joinLines.JoinLinesHandler
import fleet.frontend.lang.joinLines.JoinLinesHandlerPriority
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

/** Registers a handler that joins lines; handlers of a lower priority value are asked first. */
@ContributionPoint
fun ContributionScope.joinLinesHandler(handler: JoinLinesHandler, priority: JoinLinesHandlerPriority = JoinLinesHandlerPriority.DEFAULT) {
  new(JoinLinesHandlerEntity) {
    it[JoinLinesHandlerEntity.priorityAttr] = priority
    it[JoinLinesHandlerEntity.handlerAttr] = handler
  }
}
