package fleet.frontend.run.impl.survey

import kotlinx.serialization.Serializable

@Serializable
internal data class RunSurveyData(
  val shown: Boolean,
  val firstLaunchTimestamp: Long,
)
