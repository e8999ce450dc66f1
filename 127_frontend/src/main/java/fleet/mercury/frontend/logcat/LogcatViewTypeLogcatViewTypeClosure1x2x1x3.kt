/*
 * Draws the Logcat view for one tab entity through the rendering context, using the entity's
 * session and its toString text as the session id, and ignoring the options.
 */
package fleet.mercury.frontend.logcat

import androidx.compose.runtime.Composable

import fleet.frontend.navigation.RenderOptions

import elnovia.ElnoviaContext

internal class LogcatViewTypeLogcatViewTypeClosure1x2x1x3(private val entity: LogcatTabEntity) : @Composable() (ElnoviaContext, RenderOptions) -> Unit {
  @Composable
  override operator fun invoke(renderer: ElnoviaContext, options: RenderOptions) {
    renderer.LogcatView(session = entity.session, sessionId = entity.toString())
  }
}
