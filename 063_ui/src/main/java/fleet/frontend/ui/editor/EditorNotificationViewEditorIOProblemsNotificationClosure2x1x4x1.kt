/*
 * Handles a click by starting a saga tied to the open-project request, which in one change
 * activates the request's shared project root and then deletes the request.
 */
package fleet.frontend.ui.editor

import fleet.frontend.smartMode.OpenProjectRequestEntity
import fleet.common.fs.activateProjectRoot
import fleet.kernel.change
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import elnovia.ui.events.HandlerScope

internal class EditorNotificationViewEditorIOProblemsNotificationClosure2x1x4x1(
    private val pluginScope: PluginScope,
    private val openProjectRequestEntity: OpenProjectRequestEntity,
) : (HandlerScope) -> Unit {
    override fun invoke(closureSelf: HandlerScope) {
        pluginScope.saga(openProjectRequestEntity) {
            change {
                activateProjectRoot(openProjectRequestEntity.sharedProjectRootEntity)
                // The delete comes last so the request can still be read while its root is
                // activated above.
                delete(openProjectRequestEntity)
            }
        }
    }
}
