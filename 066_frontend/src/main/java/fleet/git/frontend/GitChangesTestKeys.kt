/*
 * Declares typed test data keys under the git.changes.tree namespace, so tests can reach the
 * changes tree model and its focus node, and the sync view's outgoing and incoming ref lists and
 * focus.
 */
package fleet.git.frontend

import fleet.compose.theme.TestDataKey
import fleet.compose.theme.TestDataKeys

import elnovia.ui.components.tree.TreeModel
import elnovia.ui.core.FocusNode

object GitChangesTestKeys : TestDataKeys("git.changes.tree") {
    val treeModel: TestDataKey<TreeModel<Any>> = key<TreeModel<Any>>("model")
    val treeFocus: TestDataKey<FocusNode> = key<FocusNode>("focus")

    val syncViewOutgoingListRef: TestDataKey<GitRefEntity> = key<GitRefEntity>("sync.model.outgoing")
    val syncViewIncommingListRef: TestDataKey<GitRefEntity> = key<GitRefEntity>("sync.model.incomming")
    val syncViewFocus: TestDataKey<FocusNode> = key<FocusNode>("sync.focus")
}
