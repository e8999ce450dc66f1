package fleet.aiCompletion.frontend.processing

import fleet.aiCompletion.frontend.AiCompletionData
import fleet.common.settings.querySettingsKey
import fleet.util.openmap.BoundedOpenMap

/**
 * Whether the newer matching of AI completions is switched on ([IsNewAiCompletionMatchingEnabled]) for the file
 * the completion is requested in.
 */
internal fun BoundedOpenMap<AiCompletionData, Any>.useNewMatching(): Boolean =
  querySettingsKey(IsNewAiCompletionMatchingEnabled, this[AiCompletionData.FileAddress])
