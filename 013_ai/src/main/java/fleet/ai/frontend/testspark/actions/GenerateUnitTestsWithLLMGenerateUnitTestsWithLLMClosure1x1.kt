/*
 * Presents the unit-test generation action: it is hidden while the feature flag is off, and
 * otherwise styled as an AI action whose callback carries the plugin scope, the editor and the
 * window requirement.
 */
package fleet.ai.frontend.testspark.actions

import fleet.ai.frontend.aiActionPresentation
import fleet.common.document.EditorEntity
import fleet.frontend.FeatureFlags
import fleet.frontend.ai.aiIsLoggedIn
import fleet.frontend.layout.WindowEntity
import fleet.kernel.plugins.PluginScope
import elnovia.model.PresenterScope
import elnovia.model.Requirement

class GenerateUnitTestsWithLLMGenerateUnitTestsWithLLMClosure1x1(
    private val editorReq: Requirement<EditorEntity>,
    private val pluginScope: PluginScope,
    private val windowReq: Requirement<WindowEntity>,
) : (PresenterScope) -> Unit {
    override fun invoke(scope: PresenterScope) {
        val editor = scope.getValue(editorReq)

        if (!FeatureFlags.makeUnitTestGenerationVisible) {
            scope.setHidden(true)
            return
        }
        // When the user is not logged in, this returns before the AI presentation and the callback
        // are set, so the action has no callback.
        if (!aiIsLoggedIn()) return

        scope.aiActionPresentation()
        scope.callback(GenerateUnitTestsWithLLMGenerateUnitTestsWithLLMClosure1x1x1(pluginScope, editor, windowReq))
    }
}
