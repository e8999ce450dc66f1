/*
 * A callable object that, when invoked as a suspend function, asks the stored ViewTypeBuilder for
 * a View built around the stored plugin scope.
 */
package fleet.aiCompletion.frontend.debug

import fleet.frontend.navigation.View
import fleet.frontend.navigation.ViewTypeBuilder
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope

// Builds the completion invocation view for the given plugin scope.
internal class AiCompletionInvocationViewRegisterCompletionInvocationViewClosure1x2(
  private val viewTypeBuilder: ViewTypeBuilder<Unit>,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope, Unit) -> View<Unit> {
  /**
   * Both the coroutine scope and the Unit argument are ignored, so each call yields a fresh view
   * from the same builder and plugin scope.
   */
  override suspend fun invoke(scope: CoroutineScope, unit: Unit): View<Unit> {
    return viewTypeBuilder.View(AiCompletionInvocationViewRegisterCompletionInvocationViewClosure1x2x1(pluginScope))
  }
}
