/*
 * Gives a git commit tab's status bar a composable renderer that draws the location's status bar.
 */
package fleet.git.frontend

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.ViewStatusBarBuilder
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class GitRevisionDiffTabEntityRegisterGitCommitTabViewTypeClosure1x1x2x1x2(private val location: GitRevisionDiffTabLocaion) : (ViewStatusBarBuilder) -> Unit {
  override fun invoke(builder: ViewStatusBarBuilder) {
    // The location is passed as captured state with the lambda; enterScope and exitScope wrap the
    // status bar call as a pair.
    val renderer = Runtime.closure(arrayOf<Any?>(location)) @Composable { context: ElnoviaContext ->
      Runtime.enterScope(context, 434)
      context.gitCommitTabStatusBar(location.statusBar)
      Runtime.exitScope(context)
    }
    builder.renderer(renderer)
  }
}
