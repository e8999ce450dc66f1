package fleet.language.xml

import andel.AnchorStorage
import andel.EditLog
import andel.editor.CaretPosition
import andel.editor.DocumentMeta
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.api.workspace.document.LanguageId
import fleet.ast.Parser
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.mutate
import fleet.frontend.editor.actions.type
import fleet.frontend.editor.editorconfig.EditorConfigDocumentMetaKey
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.parseEditorConfig
import fleet.frontend.editor.typing.typingAssists
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.AspectsRegistrar
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.Indenter
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.lang.foldables
import fleet.frontend.lang.indenter
import fleet.frontend.lang.nodeAspects
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.language.xml.formater.HtmlIndenter
import fleet.language.xml.formater.XmlIndenter
import fleet.util.CancellationToken
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

// The stand-in XML and HTML parsers marked one file node: the XML part's typed handlers, Enter handler, indenters and
// folding, which read tags, found none.
class XmlTagsTest {
  /** The text of a 2-space document of [text] after [edit] at [at], with the XML part's typing assists and the indenter. */
  private fun edit(language: LanguageId, parser: Parser, indenter: Indenter, text: String, at: Int, edit: SimpleMutableEditor.() -> Unit): String {
    val db = Database()
    db.change {
      ContributionScopeImpl(this, PluginScope(XmlPlugin, EmptyCoroutineContext)).run {
        indenter(language, indenter)
        typingAssists(language, xmlTypingAssists)
      }
    }
    val document = db.change {
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }.also { document ->
        new(DocumentSyntaxEntity) {
          it[DocumentComponentEntity.documentAttr] = document
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, parser)
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
      }
    }
    val meta = BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, language)
      .assoc(EditorConfigDocumentMetaKey, EditorConfigs(listOf(parseEditorConfig("[*]\nindent_size = 2")!!), emptyList()))
    db.change { document.mutate(this, meta) { SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(at.toLong()))).edit() } }
    return db.read { document.text.toString() }
  }

  @Test
  fun `gt typed after a tag's name in html puts its end tag after the caret`() {
    assertEquals("<body>\n  <p class=\"a\"></p>\n</body>\n",
                 edit(htmlId, htmlParser, HtmlIndenter(), "<body>\n  <p class=\"a\"\n</body>\n", 21) { type(">") })
  }

  @Test
  fun `Enter between a tag and its end tag in xml puts the caret on an indented line between them`() {
    assertEquals("<root>\n  <a>\n    \n  </a>\n</root>\n",
                 edit(xmlId, xmlParser, XmlIndenter, "<root>\n  <a></a>\n</root>\n", 12) { wrapLine() })
  }

  @Test
  fun `an element folds from after its name to its end`() {
    val db = Database()
    db.change { ContributionScopeImpl(this, PluginScope(XmlPlugin, EmptyCoroutineContext)).nodeAspects(AspectsRegistrar::xmlNodeAspects) }
    val root = xmlParser.parse(Text.fromString("<a>\n  <b x=\"1\"/>\n</a>\n"), null, CancellationToken.NonCancellable).root()
    assertEquals(listOf(2L to 21L, 8L to 16L), db.read { root.foldables().asIterable().map { it.from to it.to } })
  }
}
