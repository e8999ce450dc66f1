package androidx.compose.runtime

import androidx.compose.ui.ImageComposeScene
import elnovia.ElnoviaContext
import elnovia.impl.effectCoroutineContextCompositionLocal
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.transactor
import kotlinx.coroutines.CoroutineScope
import javax.swing.SwingUtilities
import kotlin.test.Test
import kotlin.test.assertSame

class ViewCoroutineScopeKernelTest {
  @Test
  fun `a view's coroutine scope in a composition of its own carries the kernel of the view's place`() {
    val kernel = Transactor()
    var scope: CoroutineScope? = null
    SwingUtilities.invokeAndWait {
      // The scene composes with a recomposer of its own, as an OS window does; the kernel comes with the effect context.
      val scene = ImageComposeScene(100, 100)
      scene.setContent {
        CompositionLocalProvider(effectCoroutineContextCompositionLocal provides KernelContextElement(kernel)) {
          with(ElnoviaContext.Root) { scope = rememberCoroutineScope() }
        }
      }
      scene.render()
      scene.close()
    }
    assertSame(kernel, scope!!.coroutineContext.transactor)
  }
}
