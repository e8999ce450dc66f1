package fleet.aiCompletion.frontend.debug

import fleet.aiCompletion.frontend.AiCompletionProvider

/** The debug settings of [provider], or null while it has none. */
fun getProviderSettings(provider: AiCompletionProvider): AiCompletionProviderSettingsEntity? = provider.providerSettings

/** The debug settings of this provider, or null while it has none. */
@JvmName("providerSettingsOf")
fun AiCompletionProvider.getProviderSettings(): AiCompletionProviderSettingsEntity? = providerSettings
