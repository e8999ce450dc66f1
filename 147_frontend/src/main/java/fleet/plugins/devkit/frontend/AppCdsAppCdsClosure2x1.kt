/*
 * Turns a build request into a function of a PerformScope. When invoked, it starts buildAppCds in
 * a saga on the scope's coroutine scope and passes along the stored paths, notification category
 * and plugin scope.
 */
package fleet.plugins.devkit.frontend

import fleet.frontend.layout.WindowEntity
import fleet.frontend.notifications.NotificationCategory
import fleet.kernel.plugins.PluginScope
import fleet.kernel.saga
import java.nio.file.Path
import elnovia.model.PerformScope
import elnovia.model.Requirement

internal class AppCdsAppCdsClosure2x1(
    private val window: Requirement<WindowEntity>,
    private val appCdsFile: Path,
    private val buildClassListExecutable: Path,
    private val dumpExecutable: Path,
    private val notificationCategory: NotificationCategory,
    private val pluginScope: PluginScope,
) : (PerformScope) -> Unit {

    override fun invoke(performScope: PerformScope) {
        saga(performScope.coroutineScope) {
            // The window requirement is resolved from the PerformScope only when the function is
            // invoked, not when it is constructed.
            buildAppCds(
                performScope.getValue(window),
                appCdsFile,
                buildClassListExecutable,
                dumpExecutable,
                notificationCategory,
                pluginScope,
            )
        }
    }
}
