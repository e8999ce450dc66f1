/*
 * Extension property that finds the provider entity wrapping this provider, then the settings
 * entity that refers to it. It yields null when either lookup finds nothing.
 */
package fleet.aiCompletion.frontend.debug

import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute

import fleet.aiCompletion.frontend.AiCompletionProvider
import fleet.aiCompletion.frontend.AiCompletionProviderEntity

val AiCompletionProvider.providerSettings: AiCompletionProviderSettingsEntity?
  get() {
    return entityOnNonUniqueAttribute(AiCompletionProviderEntity.providerAttr, this)?.let { provider ->
      entity(AiCompletionProviderSettingsEntity.completionProviderAttr, provider)
    }
  }
