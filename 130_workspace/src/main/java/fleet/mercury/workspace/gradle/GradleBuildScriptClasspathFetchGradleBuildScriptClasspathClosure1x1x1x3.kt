package fleet.mercury.workspace.gradle

import kotlinx.coroutines.flow.FlowCollector

// Forwards the text after the '+' marker printed by the classpath script
internal class GradleBuildScriptClasspathFetchGradleBuildScriptClasspathClosure1x1x1x3(
  private val downstream: FlowCollector<String>,
) : FlowCollector<String> {
  override suspend fun emit(value: String) {
    // Uses the first '+' on the line, so with "+a+b" only "a+b" is passed on.
    val index = value.indexOf('+')
    // Lines with no '+' are dropped.
    if (index >= 0) {
      downstream.emit(value.substring(index + 1, value.length))
    }
  }
}
