package fleet.schema.frontend.documentation

import com.jetbrains.rhizomedb.entityOnNonUniqueAttribute
import fleet.schema.common.SchemaDocumentationEntity

/**
 * The documentation loaded for [path]: the text of the entry stored under its key; null where no entry was loaded
 * for it or loading its text failed.
 */
internal fun lookupDocumentation(path: SchemaDocumentationPath): String? =
  entityOnNonUniqueAttribute(SchemaDocumentationEntity.keyAttr, path.key)?.documentation?.getOrNull()
