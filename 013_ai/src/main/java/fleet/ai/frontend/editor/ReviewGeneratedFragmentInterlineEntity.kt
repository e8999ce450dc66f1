/*
 * Defines an editor interline entity tied to exactly one AI code generation. Its single property
 * reads through the attribute declared in the companion EntityType.
 */
package fleet.ai.frontend.editor

import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.EntityType
import com.jetbrains.rhizomedb.RefFlags

import fleet.frontend.editor.components.EditorInterlineEntity

data class ReviewGeneratedFragmentInterlineEntity(override val eid: EID) : EditorInterlineEntity {
  val codeGeneration: AiCodeGenerationEntity by codeGenerationAttr

  companion object : EntityType<ReviewGeneratedFragmentInterlineEntity>(
    ReviewGeneratedFragmentInterlineEntity::class,
    ::ReviewGeneratedFragmentInterlineEntity,
    EditorInterlineEntity) {
    /**
     * The reference is required, and deleting the code generation also deletes this interline.
     */
    val codeGenerationAttr: Required<AiCodeGenerationEntity> = requiredRef<AiCodeGenerationEntity>("codeGeneration", RefFlags.CASCADE_DELETE_BY)
  }
}
