/*
 * Presenter for the unit test generation action: it hides the action behind a feature flag, and
 * when the user is logged in to AI it applies the shared AI presentation and registers the perform
 * callback.
 */
package fleet.ai.frontend.testspark.actions

import fleet.ai.frontend.aiActionPresentation
import fleet.common.ai.aiIsLoggedIn
import fleet.common.document.EditorEntity
import fleet.frontend.FeatureFlags
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope

import elnovia.model.PresenterScope
import elnovia.model.Requirement

/**
 * Presentation used for unit test generation.
 */
internal class GenerateUnitTestsWithLLMGenerateUnitTestsWithLLMClosure1x1(
  private val editorReq: Requirement<EditorEntity>,
  private val pluginScope: PluginScope,
  private val windowReq: Requirement<WindowEntity>,
) : (PresenterScope) -> Unit {

  override fun invoke(presenterScope: PresenterScope) {
    val editor = presenterScope.getValue(editorReq)
    if (!FeatureFlags.makeUnitTestGenerationVisible) {
      presenterScope.setHidden(true)
    } else {
      // When the user is not logged in, nothing is set or registered, so the action gets no
      // callback.
      if (aiIsLoggedIn()) {
        aiActionPresentation(presenterScope)
        presenterScope.callback(GenerateUnitTestsWithLLMGenerateUnitTestsWithLLMClosure1x1x1(pluginScope, editor, windowReq))
      }
    }
  }
}
