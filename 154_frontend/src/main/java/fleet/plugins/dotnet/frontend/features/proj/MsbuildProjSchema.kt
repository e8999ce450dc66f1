/*
 * A singleton that builds its XML schema once from the top-level closure, on first access of the
 * object.
 */
package fleet.plugins.dotnet.frontend.features.proj

@Suppress("ObjectPrivatePropertyName")
object MsbuildProjSchema {
  val schema = xmlSchema(MsbuildProjSchemaSchemaClosure)
}
