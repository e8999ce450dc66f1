/*
 * Configures a run task with the Node.js file type icon and a schema from
 * AttachConfigurationTypeProvider.
 */
package fleet.language.javascript

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.RunTaskBuilder

internal object JSPluginLoadClosure24x3: (RunTaskBuilder) -> Unit {
    override fun invoke(task: RunTaskBuilder) {
        task.icon = IconKeys.FileTypes.nodejs
        task.schemaBuilder(AttachConfigurationTypeProvider)
    }
}
