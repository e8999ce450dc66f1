/*
 * Configures a run task with the HTML file type icon and a schema from
 * BrowserConfigurationTypeProvider.
 */
package fleet.language.javascript

import fleet.frontend.icons.IconKeys
import fleet.frontend.run.api.RunTaskBuilder

internal object JSPluginLoadClosure24x2: (RunTaskBuilder) -> Unit {
    override fun invoke(task: RunTaskBuilder) {
        task.icon = IconKeys.FileTypes.html
        task.schemaBuilder(BrowserConfigurationTypeProvider)
    }
}
