/*
 * A single shared object that draws the non-existent Logcat view through the given rendering
 * context and ignores the render options.
 */
package fleet.mercury.frontend.logcat

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext

internal object LogcatViewTypeLogcatViewTypeClosure1x2x2x1 : @Composable() (ElnoviaContext, RenderOptions) -> Unit {
    @Composable
    override operator fun invoke(renderer: ElnoviaContext, options: RenderOptions) {
        renderer.NonExistentLogcatView()
    }
}
