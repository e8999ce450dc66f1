/*
 * Creates a new AttachTaskConfigurationType on every call; it is passed to a run task's schema
 * builder.
 */
package fleet.language.javascript

import fleet.frontend.run.api.ConfigurationType

internal object AttachConfigurationTypeProvider: () -> ConfigurationType {
    override fun invoke(): ConfigurationType {
        return AttachTaskConfigurationType()
    }
}
