/*
 * Creates a new NodeJsTaskConfigurationType on every call; it is passed to a run task's schema
 * builder.
 */
package fleet.language.javascript

import fleet.frontend.run.api.ConfigurationType

internal object NodeJsConfigurationTypeProvider: () -> ConfigurationType {
    override fun invoke(): ConfigurationType {
        return NodeJsTaskConfigurationType()
    }
}
