/*
 * Holds the numeric attribute ids resolved during registration and acts as the factory that builds
 * completion session entities from an entity id. The registrar fills it once and returns it, and
 * every later create call passes that same instance to the new entity.
 */
package fleet.frontend.code.completion

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class CompletionSessionEntityGeneratedSchema(
  documentAttr: Long,
  editorAttr: Long,
  anchorAttr: Long,
  pointAttr: Long,
  cancellableEditorSagaEntityAttr: Long,
  cleanupTriggerAttr: Long,
  restartCommandsAttr: Long,
  showAboveAttr: Long,
  showDocumentationAttr: Long,
  subSessionAttr: Long,
): EntityFactory {
  public val documentAttr: Long = documentAttr

  public val editorAttr: Long = editorAttr

  public val anchorAttr: Long = anchorAttr

  public val pointAttr: Long = pointAttr

  public val cancellableEditorSagaEntityAttr: Long = cancellableEditorSagaEntityAttr

  public val cleanupTriggerAttr: Long = cleanupTriggerAttr

  public val restartCommandsAttr: Long = restartCommandsAttr

  public val showAboveAttr: Long = showAboveAttr

  public val showDocumentationAttr: Long = showDocumentationAttr

  public val subSessionAttr: Long = subSessionAttr

  /**
   * Every entity built here receives this schema instance, so all of them share the same ten ids.
   * The cast throws ClassCastException if the built object is not an Entity.
   */
  public override fun create(eid: Int, initialized: Boolean): Entity = CompletionSessionEntityGeneratedImpl(eid, initialized, this) as Entity
}
