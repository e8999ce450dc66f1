/*
 * Records schema contributions as database entities and reads them back. Each contribution point
 * creates one entity that pairs a data kind or language id with a completer, provider or bridge.
 * The getters below find those entities through their attributes. Factory lambdas run once, at
 * registration, so each entity stores the built object rather than the factory.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.schema.frontend.documentation.SchemaDocumentationProvider
import fleet.schema.protocol.SchemaDataKind

@ContributionPoint
fun ContributionScope.schemaCompletion(kind: SchemaDataKind, completer: () -> SchemaCompleter) {
  // The completer lambda runs here, during contribution; several completers may share one kind.
  SchemaCompletionEntity.new {
    it[SchemaCompletionEntity.kindAttr] = kind
    it[SchemaCompletionEntity.completerAttr] = completer()
  }
}

@ContributionPoint
fun ContributionScope.schemaCompletionItemPriorityProvider(kind: SchemaDataKind, provider: () -> SchemaCompletionItemPriorityProvider) {
  SchemaCompletionItemPriorityProviderEntity.new {
    it[SchemaCompletionItemPriorityProviderEntity.kindAttr] = kind
    it[SchemaCompletionItemPriorityProviderEntity.providerAttr] = provider()
  }
}

@ContributionPoint
fun ContributionScope.schemaDocumentationProvider(provider: SchemaDocumentationProvider) {
  SchemaDocumentationProviderEntity.new {
    it[SchemaDocumentationProviderEntity.providerAttr] = provider
  }
}

@ContributionPoint
fun ContributionScope.schemaLanguageBridge(languageId: LanguageId, bridge: CheckableBridge) {
  SchemaLanguageBridgeEntity.new {
    it[SchemaLanguageBridgeEntity.languageIdAttr] = languageId
    it[SchemaLanguageBridgeEntity.bridgeAttr] = bridge
  }
}

@ContributionPoint
fun ContributionScope.schemaDefaultValueProvider(kind: SchemaDataKind, provider: () -> SchemaDefaultValueProvider<*>) {
  SchemaDefaultValueProviderEntity.new {
    it[SchemaDefaultValueProviderEntity.kindAttr] = kind
    it[SchemaDefaultValueProviderEntity.providerAttr] = provider()
  }
}

/**
 * Gathers the completer of every entity with this kind; the list is empty when none was
 * contributed.
 */
val SchemaDataKind.completers: List<SchemaCompleter>
  get() = SchemaCompletionEntity.kindAttr.entities(this).map { it.completer }

val SchemaDataKind.completionItemPriorityProviders: List<SchemaCompletionItemPriorityProvider>
  get() = SchemaCompletionItemPriorityProviderEntity.kindAttr.entities(this).map { it.provider }

/**
 * Looks up a single entity by kind; the result is null when no default value provider was
 * contributed.
 */
val SchemaDataKind.defaultValueProvider: SchemaDefaultValueProvider<*>?
  get() = SchemaDefaultValueProviderEntity.kindAttr.entity(this)?.provider

/**
 * Finds the bridge entity by language id; the result is null when no bridge was registered.
 */
fun schemaLanguageBridge(languageId: LanguageId): CheckableBridge? =
  SchemaLanguageBridgeEntity.languageIdAttr.entity(languageId)?.bridge

/** The bridge contributed for this language; null when none was. */
@JvmName("schemaLanguageBridgeOfLanguage")
fun LanguageId.schemaLanguageBridge(): CheckableBridge? = schemaLanguageBridge(this)

/** Extension form of [acceptableSchemaDocumentationProviders]: the contributed documentation providers that serve this file. */
@JvmName("acceptableSchemaDocumentationProvidersOfFile")
fun FileAddress.acceptableSchemaDocumentationProviders(): List<SchemaDocumentationProvider> =
  acceptableSchemaDocumentationProviders(this)

/**
 * Gives the language of every bridge entity, so each listed language has a bridge.
 */
fun schemaBridgeLanguages(): List<LanguageId> =
  SchemaLanguageBridgeEntity.all().map { it.languageId }

/**
 * Takes every contributed documentation provider and keeps those whose isAcceptableFor accepts the
 * file.
 */
fun acceptableSchemaDocumentationProviders(locationFileAddress: FileAddress): List<SchemaDocumentationProvider> =
  SchemaDocumentationProviderEntity.all()
    .map { it.provider }
    .filter { it.isAcceptableFor(locationFileAddress) }
