/*
 * Applies a new location's expand setting to a tab's expanded map inside a change scope.
 */
package fleet.git.frontend

import com.jetbrains.rhizomedb.ChangeScope

internal class GitRevisionDiffTabEntityRegisterGitCommitTabViewTypeClosure1x1x2x1x3x1x1(private val tab: GitRevisionDiffTabEntity, private val newLocation: GitRevisionDiffTabLocaion) : (ChangeScope) -> Unit {
  override fun invoke(scope: ChangeScope) {
    val expandedMap = tab.expandedMap
    val expand = newLocation.expand
    // Items expands the listed items, while State hands a whole state to setState.
    when (expand) {
      is Expand.Items -> {
        with(expandedMap) { scope.expand(expand.items) }
      }
      is Expand.State -> {
        with(expandedMap) { scope.setState(expand.state) }
      }
    }
  }
}
