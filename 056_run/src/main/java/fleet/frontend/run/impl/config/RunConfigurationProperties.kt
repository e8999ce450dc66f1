/*
 * Declares the properties that every run configuration object has, whatever its type: name,
 * environment, dependsOn, workingDir, allowParallelRun and environmentFile.
 */
package fleet.frontend.run.impl.config

import fleet.schema.common.ObjectSchema

internal object RunConfigurationProperties : Function1<ObjectSchema.Context, Unit> {
  override fun invoke(context: ObjectSchema.Context) {
    // Unlike the other properties, name is declared without the true flag, and RunConfigNameCanBe
    // builds its schema.
    context.property("name") { RunConfigNameCanBe(this) }
    context.property("environment", true, EnvironmentProperty)
    context.property("dependsOn", true, DependsOnProperty)
    context.property("workingDir", true, WorkingDirProperty)
    context.property("allowParallelRun", true, AllowParallelRunProperty)
    context.property("environmentFile", true, EnvironmentFileProperty)
  }
}
