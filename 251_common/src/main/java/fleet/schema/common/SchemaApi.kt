/*
 * Registers schema contributions as database entities and finds them again by data kind or by
 * file. Each contribution point creates one new entity per call. Analyzers and definition
 * providers are built from their factories at registration time, while file providers are stored
 * as lambdas and run only at lookup time.
 */
package fleet.schema.common

import com.jetbrains.rhizomedb.entities
import com.jetbrains.rhizomedb.entity
import com.jetbrains.rhizomedb.new
import fleet.api.FileAddress
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope
import fleet.schema.protocol.SchemaDataKind

@ContributionPoint
public fun ContributionScope.schemaDataAnalyzer(kind: SchemaDataKind, analyzer: () -> SchemaDataAnalyzer<*, *>) {
  new(SchemaDataAnalyzerEntity) {
    it[SchemaDataAnalyzerEntity.kindAttr] = kind
    // The factory runs once here, so every later lookup returns this same analyzer instance.
    it[SchemaDataAnalyzerEntity.analyzerAttr] = analyzer()
  }
}

@ContributionPoint
public fun ContributionScope.schemaRootByFile(provider: (FileAddress) -> Schema?) {
  new(SchemaRootByFileEntity) {
    it[SchemaRootByFileEntity.providerAttr] = provider
  }
}

@ContributionPoint
public fun ContributionScope.schemaDefinitionProvider(kind: SchemaDataKind, provider: () -> SchemaDefinitionProvider<*>) {
  new(SchemaDefinitionProviderEntity) {
    it[SchemaDefinitionProviderEntity.kindAttr] = kind
    it[SchemaDefinitionProviderEntity.providerAttr] = provider()
  }
}

/**
 * Finds all [SchemaDataAnalyzerEntity] instances with matching kind and returns their analyzers.
 */
public val SchemaDataKind.dataAnalyzers: List<SchemaDataAnalyzer<*, *>>
  get() {
    // Every analyzer registered for this kind is returned, so several contributions for one kind
    // all apply; with none, the list is empty.
    return entities(SchemaDataAnalyzerEntity.kindAttr, this).map{
        entity -> entity.analyzer
    }
  }

/**
 * Finds a [SchemaDefinitionProviderEntity] instance with matching kind and returns its provider.
 */
public val SchemaDataKind.definitionProvider: SchemaDefinitionProvider<*>?
  get() {
    // Only one matching entity is fetched; with no registration for the kind, the result is null.
    return entity(SchemaDefinitionProviderEntity.kindAttr, this)?.provider
  }

public fun FileAddress.schemaFor(): Schema? {
  // Providers are asked in turn and the first non-null schema wins; if none matches, the result is
  // null.
  return SchemaRootByFileEntity.all().firstNotNullOfOrNull {
    it.provider(this)
  }
}

@ContributionPoint
public fun ContributionScope.dynamicSchemaProvider(provider: DynamicSchemaProvider) {
  new(DynamicSchemaProviderHolder) {
    it[DynamicSchemaProviderHolder.keyAttr] = provider.key
    it[DynamicSchemaProviderHolder.providerAttr] = provider
  }
}
