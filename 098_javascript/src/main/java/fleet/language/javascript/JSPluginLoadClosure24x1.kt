/*
 * Configures a run task with the Node.js file type icon and a schema from
 * NodeJsConfigurationTypeProvider.
 */
package fleet.language.javascript

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.RunTaskBuilder

internal object JSPluginLoadClosure24x1: (RunTaskBuilder) -> Unit {
    override fun invoke(task: RunTaskBuilder) {
        task.icon = IconKeys.FileTypes.nodejs
        task.schemaBuilder(NodeJsConfigurationTypeProvider)
    }
}
