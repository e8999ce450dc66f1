package fleet.frontend.run.impl.config

import fleet.schema.common.Schema

/**
 * Maps a schema entity that may be null to its schema, passing a null entity through as null.
 */
internal object RunConfigSchemaUpdateRunConfigFilesOnSchemaChangeSchemaClosure2 : (RunConfigSchemaEntity?) -> Schema? {
  override fun invoke(schemaEntity: RunConfigSchemaEntity?): Schema? = schemaEntity?.schema
}
