/*
 * Builds the run gutter element for a run configuration by handing it unchanged to
 * dotnetGutterElement.
 */
package fleet.plugins.dotnet.frontend

import fleet.common.run.api.RunConfigEntity
import fleet.frontend.run.api.view.RunGutterElement

internal object DotnetPluginLoadClosure5 : Function1<RunConfigEntity, RunGutterElement> {
    override fun invoke(p1: RunConfigEntity): RunGutterElement {
        return dotnetGutterElement(p1)
    }
}
