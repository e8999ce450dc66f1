/*
 * Sets up the Vue language pieces that the plugin wires in: a language id, a parser whose
 * definition is built lazily, tag aspects that reuse XML tag handling, and XML-like typing
 * assists.
 */
package fleet.language.vue

import fleet.api.workspace.document.LanguageId
import fleet.ast.Parser
import fleet.frontend.editor.typing.TypingAssistsBuilder
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.FoldableNodeAspect
import fleet.frontend.lang.NodeAspectKey
import fleet.frontend.lang.PresentableNodeAspect
import fleet.lang.intellij.common.ParserFactory
import fleet.language.javascript.typingAssists.xmlLikeTypingAssists
import fleet.language.xml.XmlTagDeclaration
import fleet.org.jetbrains.vuejs.lang.html.parser.VueParserDefinition
import fleet.org.jetbrains.vuejs.lang.html.parser.VueStubElementTypes

val VueId = LanguageId("Vue")

/**
 * Built on first access, so the parser definition is only created once a Vue parser state is first
 * requested.
 */
private val vueParserDefinition: VueParserDefinition by lazy {
  createVueParserDefinition()
}

val vueParser: Parser = ParserFactory.stateful {
  createVueParserState(vueParserDefinition)
}

/**
 * Both Vue tag element kinds get the same XML tag declaration for presentation and folding, so
 * they show and fold like XML tags.
 */
fun AspectsRegistrar.vueNodeAspects() {
  register(NodeAspectKey(PresentableNodeAspect.Id, VueStubElementTypes.STUBBED_TAG)) { XmlTagDeclaration }
  register(NodeAspectKey(FoldableNodeAspect.Id, VueStubElementTypes.STUBBED_TAG)) { XmlTagDeclaration }
  register(NodeAspectKey(PresentableNodeAspect.Id, VueStubElementTypes.TEMPLATE_TAG)) { XmlTagDeclaration }
  register(NodeAspectKey(FoldableNodeAspect.Id, VueStubElementTypes.TEMPLATE_TAG)) { XmlTagDeclaration }
}

/**
 * Vue reuses the XML-like typing assists unchanged.
 */
val vueTypingAssists: TypingAssistsBuilder = xmlLikeTypingAssists
