/*
 * Works out how a run gutter widget looks. The contribution point stores each presentation
 * producer as an entity. getPresentation asks the stored producers for one to use. It falls back
 * to a default presentation when the widget has no execution data or no producer returns one.
 */
package fleet.frontend.editor.components

import fleet.frontend.icons.IconKeys

import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

@ContributionPoint
private fun ContributionScope.registerRunGutterPresentationProducer(producer: (ExecutionData) -> RunGutterPresentation) {
  new(RunGutterPresentationProducerEntity) {
    it[RunGutterPresentationProducerEntity.producerAttr] = producer
  }
}

internal fun RunGutterWidget.getPresentation(): RunGutterPresentation {
  // A null executionData skips the producer lookup and goes straight to the default.
  return executionData?.let { tryToFindMatchingPresentation(it) } ?: defaultRunGutterPresentation
}

/**
 * The default switches icon and label between debug and run variants by isDebug.
 */
private val defaultRunGutterPresentation = RunGutterPresentation(
  "Run",
  { isDebug -> if (isDebug) IconKeys.debuggerGutter else IconKeys.runGutter },
  { isDebug -> if (isDebug) "Debug" else "Run" },
  true
)

// The first registered producer that yields a presentation wins
private fun tryToFindMatchingPresentation(executionData: ExecutionData): RunGutterPresentation? {
  for (producer in RunGutterPresentationProducerEntity.all()) {
    val presentation = producer.producer(executionData)
    if (presentation != null) {
      return presentation
    }
  }
  return null
}
