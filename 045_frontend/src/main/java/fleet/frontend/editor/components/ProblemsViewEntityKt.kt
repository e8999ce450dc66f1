/*
 * Answers whether an editor has a Problems View, closes it, and registers the view's usage event
 * group. A view counts as open exactly when some ProblemsViewEntity references the editor through
 * its unique editor attribute.
 */
@file:JvmName("ProblemsViewEntityKt")

package fleet.frontend.editor.components

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.entity
import fleet.common.document.EditorEntity
import fleet.common.fus.eventLogGroup
import fleet.common.log
import fleet.dock.connectors.fus.FusApiKind
import fleet.kernel.plugins.ContributionScope

val EditorEntity.isProblemsViewOpen: Boolean
  get() = ProblemsViewEntity.editorAttr.entity(this) != null

/**
 * A distinct JVM name keeps this function from clashing with the property getter, which compiles
 * to the same signature.
 */
@JvmName("isProblemsViewOpenFor")
fun isProblemsViewOpen(editor: EditorEntity): Boolean = editor.isProblemsViewOpen

fun ChangeScope.closeProblemsView(editor: EditorEntity) {
  // When no view exists nothing is deleted, yet the closed event below is still logged.
  ProblemsViewEntity.editorAttr.entity(editor)?.let { delete(it) }
  ProblemsViewReports.closedEvent.log()
}

fun ContributionScope.registerProblemViewEvents() {
  eventLogGroup(ProblemsViewReports::eventGroup, FusApiKind.Main)
}
