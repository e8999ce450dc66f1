/*
 * Provides AI one-line completion for Terraform HCL and Terraform variable files. It decides when
 * completion applies, builds the completion task, and picks how surrounding context is collected.
 * The applicability check filters first by language id, then by provider settings, then by the
 * line prefix and the caret position. Task and strategy creation both need the file address in the
 * request data and return null without it. Both also share one StarCoder encoder, loaded once. The
 * strategy is chosen by parsing a name into HclContextStrategy, and getContextStrategies lists the
 * same names.
 */
package fleet.aiCompletion.frontend.jet

import ai.grazie.code.features.common.completion.context.strategy.ContextCollectionStrategy
import ai.grazie.code.features.common.completion.context.strategy.fileStrategy
import ai.grazie.code.features.completion.tasks.AiCompletionTask
import ai.grazie.code.features.completion.tasks.hcl.HclAiOneLineCompletionTask
import ai.grazie.code.features.hcl.completion.HclDirectoryVariablesAndLocalsStrategyConfiguration
import ai.grazie.code.features.hcl.completion.hclDirectoryVariablesAndLocalsStrategy
import ai.grazie.nlp.encoder.starcoder.StarCoderTextEncoder
import ai.grazie.utils.SuspendLazy
import ai.grazie.utils.suspendLazy
import fleet.ai.frontend.providers.FleetFileSystemProvider
import fleet.ai.frontend.providers.FleetLocalLanguageProvider
import fleet.ai.frontend.providers.FleetLocalWorkspaceProvider
import fleet.ai.frontend.providers.FleetTextSearchProvider
import fleet.ai.frontend.providers.document.FleetLocalDocumentProvider
import fleet.aiCompletion.frontend.AiCompletionData
import fleet.aiCompletion.frontend.AiCompletionProviderAvailability
import fleet.aiCompletion.frontend.applicableWithSetting
import fleet.aiCompletion.frontend.availabilitySetting
import fleet.aiCompletion.frontend.isAtCompletablePosition
import fleet.aiCompletion.frontend.code.OneLineAiCompletionCodeEngineTaskProvider
import fleet.aiCompletion.frontend.code.directoryStrategy
import fleet.aiCompletion.frontend.code.fullLineRagStrategy
import fleet.aiCompletion.frontend.code.intersectionOverUnionStrategy
import fleet.aiCompletion.frontend.code.recentFilesSnippetsStrategy
import fleet.aiCompletion.frontend.debug.getProviderSettings
import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.workspace.document.LanguageId
import fleet.common.settings.SettingsKey
import fleet.util.openmap.BoundedOpenMap

class AiCompletionJetHclProvider : OneLineAiCompletionCodeEngineTaskProvider() {

	/**
	 * Ordering value passed to the base provider; its meaning relative to other providers is
	 * defined by the caller.
	 */
	override val priority: Int = 2

	override val name: String = "Jet HCL"

	/**
	 * Loaded only on the first invoke and then reused, so the task and the FullLineRag strategy
	 * share one encoder instead of each loading it.
	 */
	private val encoder: SuspendLazy<StarCoderTextEncoder> = suspendLazy {
		StarCoderTextEncoder.load(StarCoderLoader)
	}

	companion object {
		/**
		 * The setting key is derived from the class simple name, so renaming the class changes the
		 * key.
		 */
		val availabilitySetting: SettingsKey<AiCompletionProviderAvailability> = availabilitySetting(AiCompletionJetHclProvider::class.java.simpleName)
	}

	override suspend fun aiCompletionTask(data: BoundedOpenMap<AiCompletionData, Any?>): AiCompletionTask<ProtocolPath>? {
		val address = data[AiCompletionData.FileAddress]
			?: return null
		// Every provider is bound to the host that owns the file. The file system provider is also
		// scoped to the root of the file's path.
		val documentProvider = FleetLocalDocumentProvider(address.hostId)
		val workspaceProvider = FleetLocalWorkspaceProvider(address.hostId)
		val fileSystemProvider = FleetFileSystemProvider.Select(address.hostId, address.path.root)
		return HclAiOneLineCompletionTask(documentProvider, workspaceProvider, fileSystemProvider, encoder.invoke())
	}

	override suspend fun contextCollectionStrategy(data: BoundedOpenMap<AiCompletionData, Any?>): ContextCollectionStrategy<ProtocolPath>? {
		val fileAddress = data[AiCompletionData.FileAddress]
			?: return null
		// valueOf throws IllegalArgumentException if the current name matches no entry exactly,
		// including differences in case, rather than falling back to a default.
		return when (HclContextStrategy.valueOf(currentContextStrategy())) {
			HclContextStrategy.File -> fileStrategy()
			HclContextStrategy.Directory -> directoryStrategy(
				fileAddress,
				HclAiOneLineCompletionTask.supportedLanguages
			)
			HclContextStrategy.FullLineRag -> fullLineRagStrategy(
				fileAddress,
				HclAiOneLineCompletionTask.supportedLanguages,
				encoder.invoke()
			)
			HclContextStrategy.IntersectionOverUnion -> intersectionOverUnionStrategy(
				fileAddress,
				HclAiOneLineCompletionTask.supportedLanguages
			)
			HclContextStrategy.RecentFilesSnippets -> recentFilesSnippetsStrategy(
				fileAddress,
				HclAiOneLineCompletionTask.supportedLanguages
			)
			HclContextStrategy.DirectoryVariablesAndLocals -> hclDirectoryVariablesAndLocalsStrategy(
				fileAddress
			)
		}
	}

	override fun applicableForLanguage(language: LanguageId?): Boolean {
		// The match is exact on the full language id string, so only these two Terraform ids
		// qualify. A null language yields false.
		return language?.name == "textmate:source.hcl.terraform:text/terraform" ||
			language?.name == "textmate:source.hcl.terraform:text/terraform-vars"
	}

	override fun applicable(data: BoundedOpenMap<AiCompletionData, Any?>): Boolean {
		val languageId = data[AiCompletionData.LanguageId]?.let { LanguageId(it) }
		if (!applicableForLanguage(languageId)) return false

		val providerSettings = getProviderSettings(this)
		// A missing settings entity gives null, and null == false is false, so the normal checks
		// run. Only an explicit false skips them and accepts the request.
		if (providerSettings?.checkApplicability == false) return true

		return applicableWithSetting(availabilitySetting) {
			val linePrefix = data[AiCompletionData.LinePrefix]
			// An indented line is inside a block rather than at the top level
			val notTopLevelDeclaration = linePrefix?.startsWith(' ') == true || linePrefix?.startsWith('\t') == true
			// The prefix "" fails this check. "  " passes because it is indented, and "res" passes
			// because it is not blank.
			val notTopLevelOrNotBlank = notTopLevelDeclaration || linePrefix?.isNotBlank() == true

			// IsEmptyFile must be exactly false, so a missing value also rejects completion.
			data[AiCompletionData.IsEmptyFile] == false && notTopLevelOrNotBlank && isAtCompletablePosition(
				data
			)
		}
	}

	override fun getContextStrategies(): List<String> {
		// These names are the strings that valueOf in contextCollectionStrategy accepts.
		return HclContextStrategy.entries.map { strategy -> strategy.name }
	}

	/**
	 * The inner call has six arguments, which do not match this one-argument member, so Kotlin
	 * resolves it to the imported top-level function rather than recursing.
	 */
	private fun hclDirectoryVariablesAndLocalsStrategy(address: FileAddress): ContextCollectionStrategy<ProtocolPath> {
		return hclDirectoryVariablesAndLocalsStrategy(
			FleetLocalLanguageProvider,
			FleetFileSystemProvider.Select(address.hostId, address.path.root),
			FleetLocalWorkspaceProvider(address.hostId),
			FleetLocalDocumentProvider(address.hostId),
			FleetTextSearchProvider.Plain(address.hostId),
			configuration = HclDirectoryVariablesAndLocalsStrategyConfiguration()
		)
	}
}
