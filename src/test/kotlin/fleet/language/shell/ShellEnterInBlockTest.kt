package fleet.language.shell

import andel.AnchorStorage
import andel.EditLog
import andel.editor.CaretPosition
import andel.editor.DocumentMeta
import andel.editor.SimpleMultiCaretState
import andel.editor.SimpleMutableEditor
import andel.text.Text
import com.jetbrains.rhizomedb.Database
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.mutate
import fleet.frontend.editor.editorconfig.EditorConfigDocumentMetaKey
import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.editor.editorconfig.parseEditorConfig
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.enterHandler.wrapLine
import fleet.frontend.lang.indenter
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class ShellEnterInBlockTest {
  /** The text of a 2-space shell script [text] after Enter at the end of its line [line], with the shell part's indenter (and its registerShellExtensions with [extensions]). */
  private fun enter(text: String, line: Int, extensions: Boolean = false): String {
    val db = Database()
    db.change {
      val shell = ContributionScopeImpl(this, PluginScope(ShellPlugin, EmptyCoroutineContext))
      shell.indenter(shellLanguageId, ShellIndenter)
      if (extensions) shell.registerShellExtensions(shellLanguageId)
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
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, ShellParser())
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
      }
    }
    val meta = BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, shellLanguageId)
      .assoc(EditorConfigDocumentMetaKey, EditorConfigs(listOf(parseEditorConfig("[*]\nindent_size = 2")!!), emptyList()))
    val at = text.lines().take(line + 1).sumOf { it.length + 1 } - 1
    db.change { document.mutate(this, meta) { SimpleMutableEditor(this, SimpleMultiCaretState(CaretPosition(at.toLong()))).wrapLine() } }
    return db.read { document.text.toString() }
  }

  // Enter after "then", "do" or "{" put the new line at column 0: the stand-in shell parser marked one file node, so the
  // indenter's rules for the clauses and blocks found none.
  @Test
  fun `Enter after then, do and an opening brace indents the new line`() {
    val script = "if [ -n \"\$1\" ]; then\n  echo a\nfi\nwhile true; do\n  break\ndone\nf() {\n  echo b\n}\n"
    assertEquals(listOf("  ", "  ", "  "), listOf(0, 3, 6).map { enter(script, it).lines()[it + 1] })
  }

  // The shell part's typing assists (ShellTypingAssists: "fi", "done" put in on Enter) were registered nowhere.
  @Test
  fun `Enter after then or do of a block left open puts in its end`() {
    assertEquals("if true; then\n  \nfi", enter("if true; then", 0, extensions = true))
    assertEquals("for i in a b; do\n  \ndone", enter("for i in a b; do", 0, extensions = true))
  }

  // The stand-in shell parser made no case nodes: the "esac" assist and the indenter's case-clause rule found none.
  @Test
  fun `Enter in a case command puts in esac and indents a clause's body`() {
    assertEquals("case \$1 in\n\nesac", enter("case \$1 in", 0, extensions = true))
    assertEquals("  ", enter("case \$1 in\na)\n  echo a\n  ;;\nesac\n", 1).lines()[2])
  }

  // Enter after a case clause's ";;" standing on its own line pushed the ";;" down under a stray line: the check whether
  // the clause's pattern shares the line of ";;" was the wrong way round, so ";;" was moved where it had its own line.
  @Test
  fun `Enter after the end of a case clause standing on its own line opens a line below it`() {
    assertEquals(listOf("case \$1 in", "  a)", "    echo a", "    ;;", "", "esac", ""),
                 enter("case \$1 in\n  a)\n    echo a\n    ;;\nesac\n", 3, extensions = true).lines().map { it.trimEnd() })
  }
}
