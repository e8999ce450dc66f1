/*
 * Registers the Jet HCL completion provider together with its availability setting. It also
 * creates a settings entity that links the provider to its defaults: applicability checking on,
 * the control model on, and the DirectoryVariablesAndLocals context strategy with a 100 ms
 * duration.
 */
@file:JvmName("AiCompletionJetHclProviderKt")

package fleet.aiCompletion.frontend.jet

import fleet.aiCompletion.frontend.aiCompletion
import fleet.aiCompletion.frontend.debug.AiCompletionContextSettings
import fleet.aiCompletion.frontend.debug.AiCompletionProviderSettingsEntity
import fleet.frontend.settings.settings
import fleet.kernel.plugins.ContributionScope
import kotlin.time.Duration.Companion.milliseconds

fun ContributionScope.registerJetHclProvider() {
	val provider = aiCompletion(::AiCompletionJetHclProvider)
	settings {
		setting(AiCompletionJetHclProvider.Companion.availabilitySetting)
	}
	new(AiCompletionProviderSettingsEntity) { it ->
		it[AiCompletionProviderSettingsEntity.completionProviderAttr] = provider
		// applicable() reads this flag; while it is true, the language, setting and line-prefix
		// checks all run.
		it[AiCompletionProviderSettingsEntity.checkApplicabilityAttr] = true
		it[AiCompletionProviderSettingsEntity.useControlModelAttr] = true
		// The strategy string is spelled exactly like an HclContextStrategy entry, since names are
		// parsed with valueOf.
		it[AiCompletionProviderSettingsEntity.contextSettingsAttr] = AiCompletionContextSettings(
			"DirectoryVariablesAndLocals",
			100.milliseconds,
			null
		)
	}
}
