/*
 * Composable content that wraps the UI in the given kernel through withKernel, then has root
 * supply a WindowEntity that is rendered with window.
 */
package fleet.ship.desktop

import androidx.compose.runtime.Composable

import fleet.frontend.layout.WindowEntity
import fleet.frontend.ui.db.withKernel
import fleet.frontend.ui.layout.window.window
import fleet.frontend.ui.root.root
import fleet.kernel.Transactor
import elnovia.ElnoviaContext
import elnovia.impl.Runtime

internal class FrontendWithFrontendClosure3x5x1x3x1x1(
  private val kernel: Transactor,
) : @Composable (ElnoviaContext) -> Unit {
  @Composable override fun invoke(it: ElnoviaContext) {
    // Every lambda level opens its scope on its own context and closes that same context last;
    // removing either call leaves that level's enter and exit unmatched.
    Runtime.enterScope(it, 3)
    it.withKernel(this.kernel, Runtime.closure(arrayOfNulls<Any?>(0)) { kernelContext: ElnoviaContext ->
      Runtime.enterScope(kernelContext, 2)
      kernelContext.root(Runtime.closure(arrayOfNulls<Any?>(0)) { rootContext: ElnoviaContext, windowEntity: WindowEntity ->
        Runtime.enterScope(rootContext, 1)
        rootContext.window(windowEntity)
        Runtime.exitScope(rootContext)
      })
      Runtime.exitScope(kernelContext)
    })
    Runtime.exitScope(it)
  }
}
