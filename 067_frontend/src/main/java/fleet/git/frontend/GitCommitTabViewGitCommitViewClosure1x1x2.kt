/*
 * Renders a commit tab's file changes as a deltas view inside a box, handing it the revision's
 * change list, the tab entity, that tab's expanded map and two nested closures, the second of
 * which gets the revision changes, plugin scope, tab and blameable-editor cell.
 */
package fleet.git.frontend

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import fleet.diff.frontend.deltasView
import fleet.kernel.plugins.PluginScope
import elnovia.ElnoviaContext
import elnovia.StateCell

class GitCommitTabViewGitCommitViewClosure1x1x2(private val revisionChanges: GitRevisionChanges,
                                                private val commitTab: GitRevisionDiffTabEntity,
                                                private val pluginScope: PluginScope,
                                                private val blameableEditorCell: StateCell<GitBlameableEditor?>,
  ) : @Composable (BoxScope) -> Unit {
  /**
   * The box is cast to ElnoviaContext, so any BoxScope that is not one fails with a
   * ClassCastException before the scope opens.
   */
  @Composable override operator fun invoke(box: BoxScope): Unit = elnovia.impl.Runtime.enterScope(box as ElnoviaContext, 174).let {
    (box as ElnoviaContext).deltasView(
      revisionChanges.changes,
      commitTab,
      commitTab.expandedMap,
      null,
      elnovia.impl.Runtime.closure(arrayOf<Any?>(), GitCommitTabViewGitCommitViewClosure1x1x2x1),
      elnovia.impl.Runtime.closure(arrayOf<Any?>(revisionChanges, pluginScope, commitTab, blameableEditorCell), GitCommitTabViewGitCommitViewClosure1x1x2x2(revisionChanges,
    pluginScope,
    commitTab,
    blameableEditorCell,
  )),
    )

    // Closes scope 174, opened on entry, once deltasView has returned.
    elnovia.impl.Runtime.exitScope(box as ElnoviaContext)
  }
}
