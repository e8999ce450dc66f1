/*
 * Declares Go-specific text attribute keys for an editor scheme named after goId, each built
 * through the inherited createKey. The keys cover build-constraint comments, identifier roles
 * (method receivers, packages, type declarations, type references, shadowing variables) and struct
 * tags.
 */
package fleet.language.go

import elnovia.model.EditorSchemeGenerator
import elnovia.model.components.editor.TextAttributesKey

class GoEditorSchemeGenerator : EditorSchemeGenerator(goId.name) {
  val commentBuildConstraint: TextAttributesKey = createKey("comment.buildConstraint", 5)

  val identifierMethodReceiver: TextAttributesKey = createKey("identifier.methodReceiver", 20)
  val identifierPackage: TextAttributesKey = createKey("identifier.package", 20)
  val identifierTypeDeclaration: TextAttributesKey = createKey("identifier.typeDeclaration", 20)
  val identifierTypeReference: TextAttributesKey = createKey("identifier.typeReference", 20)
  val identifierVariableShadowing: TextAttributesKey = createKey("identifier.variable.shadowing", 20)

  /**
   * Struct tags get three separate keys, so the key, the value and any other text can each be
   * styled on their own.
   */
  val metadataStructTagArbitraryText: TextAttributesKey = createKey("metadata.structTag.arbitraryText", 25)
  val metadataStructTagKey: TextAttributesKey = createKey("metadata.structTag.key", 25)
  val metadataStructTagValue: TextAttributesKey = createKey("metadata.structTag.value", 25)
}
