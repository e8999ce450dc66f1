package fleet.aiCompletion.frontend

import kotlinx.serialization.Serializable

/**
 * Serializable availability states that applicableWithSetting reads for each provider.
 */
@Serializable
public enum class AiCompletionProviderAvailability {
  Enabled,
  EnabledConditionally,
  Disabled
}
