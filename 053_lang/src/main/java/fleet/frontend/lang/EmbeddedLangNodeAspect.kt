/*
 * Declares a node aspect giving an embedded language's id, indenter and optional formatter, keyed
 * by companion Id.
 */
package fleet.frontend.lang

import fleet.api.workspace.document.LanguageId
import fleet.ast.NodeAspect
import fleet.ast.NodeAspectId

interface EmbeddedLangNodeAspect : NodeAspect {
  val languageId: LanguageId
  val indenter: Indenter
  val formatter: LocalFormatter?

  companion object Id : NodeAspectId<EmbeddedLangNodeAspect>
}
