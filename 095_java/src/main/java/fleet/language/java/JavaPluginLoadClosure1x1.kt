package fleet.language.java

import fleet.frontend.run.api.RunTaskBuilder

/**
 * Builds the Java source run task: its icon and its schema, through [JavaSourceRunTaskBuilder].
 */
internal object JavaPluginLoadClosure1x1 : (RunTaskBuilder) -> Unit {
  override fun invoke(builder: RunTaskBuilder) {
    JavaSourceRunTaskBuilder(builder)
  }
}
