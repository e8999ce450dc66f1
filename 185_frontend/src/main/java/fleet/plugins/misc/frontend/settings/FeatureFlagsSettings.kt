package fleet.plugins.misc.frontend.settings

import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope

// Display names of feature flags in the settings UI, keyed by flag key without the "ff." prefix.
internal val uiNames: Map<String, String> = emptyMap()

/**
 * Contributes one setting for each feature flag key through FeatureFlagsSettingsLambda.
 */
fun ContributionScope.registerFeatureFlagsSettings() {
  settings((FeatureFlagsSettingsLambda))
}
