/*
 * Provides editor-level helpers that find the problems view through its editor attribute: checking
 * whether one exists, closing it with a logged event, and registering the event group.
 */
package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.common.log
import fleet.common.document.EditorEntity
import fleet.common.fus.eventLogGroup
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

/**
 * A view counts as open when any entity references this editor.
 */
val EditorEntity.isProblemsViewOpen: Boolean
    get() = entityOnNonUniqueAttribute(ProblemsViewEntity.EditorAttr, this) != null

fun ChangeScope.closeProblemsView(editor: EditorEntity) {
    // The delete happens only if a view is found, but the closed event below is logged in every
    // case.
    entityOnNonUniqueAttribute(ProblemsViewEntity.EditorAttr, editor)?.let { delete(it) }
    log(ProblemsViewReports.closedEvent)
}

fun ContributionScope.registerProblemViewEvents() {
    eventLogGroup(ProblemsViewReports::EventGroup, FusApiKind.Main)
}
