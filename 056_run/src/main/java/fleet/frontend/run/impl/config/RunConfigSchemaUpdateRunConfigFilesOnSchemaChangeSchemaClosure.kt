/*
 * Looks up the run config schema entity through singleOrNull and returns null when there is none.
 */
package fleet.frontend.run.impl.config

internal object RunConfigSchemaUpdateRunConfigFilesOnSchemaChangeSchemaClosure : () -> RunConfigSchemaEntity? {
  override fun invoke(): RunConfigSchemaEntity? = RunConfigSchemaEntity.singleOrNull()
}
