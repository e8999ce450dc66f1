/*
 * Chooses how a run gutter widget looks: registered producers are asked in turn with the widget's
 * execution data, the first non-null answer wins, and otherwise a fixed default applies.
 */
package fleet.frontend.editor.components

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

private val defaultRunGutterPresentation = RunGutterPresentation(
  "Run",
  { _ -> "{AllIcons.Actions.Execute}" },
  { _ -> "{AllIcons.Actions.Execute_dark}" },
  true
)

@ContributionPoint
fun ContributionScope.registerRunGutterPresentationProducer(producer: (ExecutionData) -> RunGutterPresentation?) {
  RunGutterPresentationProducerEntity.new {
    it[RunGutterPresentationProducerEntity.producerAttr] = producer
  }
}

fun RunGutterWidget.getPresentation(): RunGutterPresentation {
  // Null execution data skips every producer and goes straight to the default.
  return executionData?.tryToFindMatchingPresentation() ?: defaultRunGutterPresentation
}

// First non-null presentation offered by the registered producers
private fun ExecutionData.tryToFindMatchingPresentation(): RunGutterPresentation? {
  RunGutterPresentationProducerEntity.all()
    .forEach {
      val result = it.producer(this)
      if (result != null) return result
    }
  return null
}
