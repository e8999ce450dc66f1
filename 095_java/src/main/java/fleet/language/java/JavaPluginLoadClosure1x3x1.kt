package fleet.language.java

import fleet.frontend.run.api.ConfigurationType

/**
 * The schema of the JPS test run task: a new configuration type on each call.
 */
internal object JavaPluginLoadClosure1x3x1 : () -> ConfigurationType {
  override fun invoke(): ConfigurationType = JpsTestRunTaskConfigurationType()
}
