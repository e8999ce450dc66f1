package fleet.language.java

import fleet.frontend.run.api.RunTaskBuilder

/**
 * Builds the JPS application run task through [JpsAppRunTaskBuilder].
 */
internal object JavaPluginLoadClosure1x2 : (RunTaskBuilder) -> Unit {
  override fun invoke(builder: RunTaskBuilder) {
    JpsAppRunTaskBuilder(builder)
  }
}
