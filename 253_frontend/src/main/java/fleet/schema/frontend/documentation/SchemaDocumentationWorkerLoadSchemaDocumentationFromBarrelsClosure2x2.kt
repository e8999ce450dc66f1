/*
 * Registers one SchemaDocumentationEntity per entry contributed by a single module. The entity key
 * is looked up first, and an entity that already exists is never overwritten. A clash is logged
 * when the existing entity came from another module or holds different documentation.
 */
package fleet.schema.frontend.documentation

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.kernel.plugins.ContributionScope
import fleet.schema.common.SchemaDocumentationEntity

internal class SchemaDocumentationWorkerLoadSchemaDocumentationFromBarrelsClosure2x2(private val entries: List<SchemaDocumentationEntry>,
                                                                                      private val moduleName: String) : (ContributionScope) -> Unit {
  override fun invoke(contribute: ContributionScope) {
    for (entry in entries) {
      val buildKey = entry.path.key

      // the entity key is the path key without its last '#' suffix
      val key = buildKey.lastIndexOf('#').takeIf { it != -1 }?.let { buildKey.substring(0, it) } ?: buildKey

      val existingEntity = entityOnNonUniqueAttribute(SchemaDocumentationEntity.keyAttr, key)

      if (existingEntity == null) {
        contribute.new(SchemaDocumentationEntity) {
          it[SchemaDocumentationEntity.keyAttr] = key
          it[SchemaDocumentationEntity.documentationAttr] = entry.documentation
          it[SchemaDocumentationEntity.moduleNameAttr] = moduleName
        }
      }
      else {
        // An identical entry from the same module is skipped silently.
        if (!(existingEntity.moduleName == moduleName && existingEntity.documentation == entry.documentation)) {
          if (logger.isErrorEnabled) {
            logger.error("""
                Clash schema documentation for '${entry.path}':
                1) From '${existingEntity.moduleName}': ${existingEntity.documentation}
                2) From '${moduleName}': ${entry.documentation}
                """.trimIndent())
          }
        }
      }
    }
  }
}
