/*
 * Creates a new BrowserTaskConfigurationType on every call; it is passed to a run task's schema
 * builder.
 */
package fleet.language.javascript

import fleet.frontend.run.api.ConfigurationType

internal object BrowserConfigurationTypeProvider: () -> ConfigurationType {
    override fun invoke(): ConfigurationType {
        return BrowserTaskConfigurationType()
    }
}
