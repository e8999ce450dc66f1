/*
 * Builds a perform handler that starts a saga on the contributor scope for the given editor and
 * calls selectNextHighlightedUsage with false.
 */
package fleet.frontend.code.daemon

import fleet.common.document.EditorEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.saga
import elnovia.model.PerformScope

internal fun DaemonActionsDaemonActionsClosure6x1x1(daemonActions: ContributionScope, editor: EditorEntity): (PerformScope) -> Unit = {
  daemonActions.contributorScope.saga(editor) {
    selectNextHighlightedUsage(editor, false)
  }
}
