/*
 * Suspend closure whose only step is loadSchemaDocumentationFromBarrels.
 */
package fleet.schema.frontend.documentation

internal object SchemaDocumentationWorkerRunSchemaDocumentationWorkerClosure : suspend () -> Unit {
  override suspend fun invoke() {
    loadSchemaDocumentationFromBarrels()
  }
}
