/*
 * Fills a view header from the tab location: its title, its tooltip and the VCS diff icon.
 */
package fleet.git.frontend

import fleet.frontend.icons.IconKeys
import fleet.frontend.navigation.ViewHeaderBuilder

internal class GitRevisionDiffTabEntityRegisterGitCommitTabViewTypeClosure1x1x2x1x1(private val location: GitRevisionDiffTabLocaion) : (ViewHeaderBuilder) -> Unit {
  override fun invoke(builder: ViewHeaderBuilder) {
    builder.displayName = location.title
    builder.tooltipText = location.tooltip
    builder.icon = IconKeys.Vcs.diff
  }
}
