package fleet.plugins.vim.frontend

import andel.editor.DocumentMeta
import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.asOf
import elnovia.model.ActionContext
import elnovia.model.CommonDataKeys
import elnovia.windowManagement.extensions.AwtClipboard
import elnovia.windowManagement.extensions.setText
import elnovia.windowManagement.extensions.text
import elnovia.ui.events.HandlerScope
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.frontend.document.documentMetaContributor
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.frontend.lang.indenter
import fleet.frontend.language.LanguageIdDocumentMetaKey
import fleet.frontend.ui.editor.editorModel
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.kernel.plugins.loadPlugins
import fleet.language.json.JsonPlugin
import fleet.language.json.formatter.JsonIndenter
import fleet.language.json.jsonId
import fleet.language.json.parser.jsonParser
import fleet.util.openmap.BoundedOpenMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class VimCommandsTest {
  // the pattern typed after `/` goes to the command line, not to Normal mode as commands; Enter and n move to the matches
  @Test
  fun `slash foo Enter moves to foo and n to the next, the text unchanged`() = withEditor("one foo two foo") { type ->
    assertEquals(4L, type(listOf("/", "f", "o", "o", "<CR>")))
    assertEquals(12L, type(listOf("n")))
    "one foo two foo"
  }

  @Test
  fun `yy then p duplicates the line below`() = withEditor("one\ntwo\n") { type ->
    assertEquals(4L, type(listOf("y", "y", "p")))
    "one\none\ntwo\n"
  }

  @Test
  fun `v with a motion then d deletes the selection, both ends included, and V d the line`() = withEditor("one two three\nfour\n") { type ->
    assertEquals(4L, type(listOf("w", "v", "e", "d")))
    type(listOf("j", "V", "d"))
    "one  three\n"
  }

  @Test
  fun `f and t go to the character typed after them, semicolon repeats`() = withEditor("a-b-c-d") { type ->
    assertEquals(3L, type(listOf("f", "-", ";")))
    assertEquals(5L, type(listOf("t", "d")))
    "a-b-c-d"
  }

  @Test
  fun `x on the last character leaves the caret on the new last one`() = withEditor("ab\ncd") { type ->
    assertEquals(0L, type(listOf("$", "x")))
    "a\ncd"
  }

  @Test
  fun `a macro played with a count runs that many times`() = withEditor("abcdef") { type ->
    type(listOf("q", "a", "x", "q", "3", "@", "a"))
    "ef"
  }

  // c, r, iw, * and >> ran nothing (c and r reported an error, the keys after them ran as commands: X deleted a character)
  @Test
  fun `star, cw with typed text, r, diw and double greater-than edit as in Vim`() = withEditor("one two one\n") { type ->
    assertEquals(8L, type(listOf("*")))
    assertEquals(8L, type(listOf("c", "w", "X", "<Esc>")))
    assertEquals(4L, type(listOf("0", "w", "r", "Z")))
    type(listOf("d", "i", "w", ">", ">"))
    "    one  X\n"
  }

  // iW, aW and the bracket and quote objects did nothing after an operator (and c did not enter insert mode)
  @Test
  fun `iW, a paren, i brace, i quote and a quote are text objects of d and c`() = withEditor("a-b c(x, y) \"q r\" z\n{\n  in\n}\n") { type ->
    type(listOf("d", "i", "W"))
    assertEquals(2L, type(listOf("f", "x", "d", "a", "(")))
    type(listOf("0", "c", "i", "\"", "Q", "<Esc>"))
    type(listOf("d", "a", "\""))
    type(listOf("j", "j", "d", "i", "{"))
    " c z\n{\n}\n"
  }

  // the caret went down to the short line's end and stayed in that column on the longer line after it
  @Test
  fun `j over a shorter line keeps the caret's column`() = withEditor("abcd\nx\nabcd") { type ->
    assertEquals(9L, type(listOf("l", "l", "j", "j")))
    "abcd\nx\nabcd"
  }

  // after $ the caret went down to the next line's column of the first, not to each line's end
  @Test
  fun `j after dollar goes to each line's end`() = withEditor("abc\nx\nabcdef") { type ->
    assertEquals(11L, type(listOf("$", "j", "j")))
    "abc\nx\nabcdef"
  }

  // V k y put the caret at the start of the upper line, where Vim leaves it in its column
  @Test
  fun `V k y leaves the caret where it is`() = withEditor("abcd\nefgh\n") { type ->
    assertEquals(2L, type(listOf("j", "l", "l", "V", "k", "y")))
    "abcd\nefgh\n"
  }

  // V d left the caret at the start of the line that took the deleted one's place, not on its first non-blank
  @Test
  fun `V d puts the caret on the first non-blank of the next line`() = withEditor("ab\n  cd\n") { type ->
    assertEquals(2L, type(listOf("V", "d")))
    "  cd\n"
  }

  // x kept nothing in the register, so p put what an earlier command kept, or nothing
  @Test
  fun `x then p swaps two characters`() = withEditor("abc") { type ->
    assertEquals(1L, type(listOf("x", "p")))
    "bac"
  }

  // d$ and D left the caret after the line's new last character, past its end
  @Test
  fun `d dollar and D leave the caret on the line's last character`() = withEditor("abcd\nefgh") { type ->
    assertEquals(1L, type(listOf("l", "l", "d", "$")))
    assertEquals(3L, type(listOf("j", "D")))
    "ab\ne"
  }

  // w and b went over an empty line to the word after or before it
  @Test
  fun `w and b stop at an empty line`() = withEditor("ab\n\ncd") { type ->
    assertEquals(3L, type(listOf("w")))
    assertEquals(3L, type(listOf("w", "b")))
    "ab\n\ncd"
  }

  // dw on a line's last word took the line break and the next line's indent with it
  @Test
  fun `dw on a line's last word stops at the line's end`() = withEditor("ab cd\n  ef") { type ->
    type(listOf("w", "d", "w"))
    "ab \n  ef"
  }

  // dw on a line's last word with a line of blanks below took that line too, up to the next word
  @Test
  fun `dw on a line's last word keeps a line of blanks below`() = withEditor("ab cd\n   \n  ef") { type ->
    type(listOf("w", "d", "w"))
    "ab \n   \n  ef"
  }

  // v$ selected up to the line's last character without its break, so v$d left an empty line
  @Test
  fun `v dollar d takes the line's break`() = withEditor("ab\ncd") { type ->
    type(listOf("v", "$", "d"))
    "cd"
  }

  // S on an indented line left the caret at the line's start: the text typed went before the indent
  @Test
  fun `S on an indented line inserts after the indent`() = withEditor("ab\n  cd") { type ->
    type(listOf("j", "S", "X", "<Esc>"))
    "ab\n  X"
  }

  // 5j with fewer lines below did not move at all
  @Test
  fun `j with a count past the last line goes to the last line`() = withEditor("a\nb\nc") { type ->
    assertEquals(4L, type(listOf("5", "j")))
    "a\nb\nc"
  }

  // d with j, k, G or gg took the characters up to where the motion went (dG took nothing but the first line's), not whole lines
  @Test
  fun `dj and dG delete whole lines`() = withEditor("ab\ncd\nef\ngh\nij") { type ->
    type(listOf("l", "d", "j"))
    type(listOf("j", "d", "G"))
    "ef"
  }

  // the command line's :s and :%s did nothing (the stand-in ran only :w, :q and their kin)
  @Test
  fun `colon s substitutes in the caret's line and colon percent s in all lines`() = withEditor("foo bar foo\none two\nfoo\n") { type ->
    assertEquals(12L, type(listOf("j", ":", "s", "/", "o", "/", "0", "/", "g", "<CR>")))
    assertEquals(24L, type(listOf(":", "%", "s", "/", "f", "\\", "(", "o", "\\", "+", "\\", ")", "/", "[", "\\", "1", "&", "]", "/", "<CR>")))
    "[oofoo] bar foo\n0ne tw0\n[oofoo]\n"
  }

  // `"a` before a yank or put was no register's name: `"` did nothing and `a` appended, so the keys after it were typed in
  @Test
  fun `a register named by a quote keeps its yank apart from the unnamed one`() = withEditor("one\ntwo\nthree\n") { type ->
    type(listOf("\"", "a", "y", "y", "j", "d", "d"))
    assertEquals(10L, type(listOf("\"", "a", "p")))
    type(listOf("p"))
    "one\nthree\none\ntwo\n"
  }

  // m and a mark's name did nothing and the name ran as a command (`ma` appended); ' and ` went nowhere
  @Test
  fun `m sets a mark that quote and backquote go to and d quote deletes to`() = withEditor("ab\n cd\nef\ngh") { type ->
    type(listOf("j", "l", "l", "m", "a", "G"))
    assertEquals(4L, type(listOf("'", "a")))
    assertEquals(5L, type(listOf("G", "`", "a")))
    type(listOf("g", "g", "d", "'", "a"))
    "ef\ngh"
  }

  // ~, u and U in visual mode (and g~, gu, gU with a motion) reported an error and left the selection as it was
  @Test
  fun `tilde, u and U in visual mode and gU with a motion change the case, keeping no register`() = withEditor("one Two three\n") { type ->
    type(listOf("y", "w"))
    assertEquals(0L, type(listOf("v", "e", "U")))
    type(listOf("w", "v", "e", "~", "w", "g", "U", "e", "0", "v", "u"))
    type(listOf("$", "p"))
    "oNE tWO THREEone \n"
  }

  // p and P in visual mode reported an error and left the selection as it was
  @Test
  fun `p and P in visual mode put the register in the selection's place, p keeping the replaced text`() = withEditor("one two three\nfour\n") { type ->
    assertEquals(7L, type(listOf("y", "w", "w", "v", "e", "p")))
    type(listOf("$", "v", "P", "j", "V", "p", "p"))
    "one one  thretwo\ntwo\nfour\n"
  }

  // > and < in visual mode reported an error and left the selection as it was
  @Test
  fun `greater-than and less-than in visual mode shift the selected lines`() = withEditor("a\nb\nc\n") { type ->
    assertEquals(4L, type(listOf("V", "j", ">")))
    type(listOf("j", "v", "<"))
    "    a\nb\nc\n"
  }

  // o in visual mode reported an error: the caret stayed at the selection's end, which went on moving
  @Test
  fun `o in visual mode takes the caret to the selection's other end, which then stays`() = withEditor("one two three\n") { type ->
    assertEquals(4L, type(listOf("w", "v", "e", "o")))
    type(listOf("b", "d"))
    " three\n"
  }

  // Ctrl+A and Ctrl+X reported an error and left the number as it was
  @Test
  fun `Ctrl+A and Ctrl+X add the count to the number at or after the caret`() = withEditor("x 0x0f y 9 -2\n") { type ->
    assertEquals(5L, type(listOf("<C-A>")))
    assertEquals(10L, type(listOf("w", "w", "3", "<C-A>", "1", "5", "<C-X>")))
    type(listOf("$", "<C-A>"))
    "x 0x10 y -3 -1\n"
  }

  // gv reported an error and selected nothing
  @Test
  fun `gv selects the last visual area again, of its type`() = withEditor("one two three\nfour\n") { type ->
    assertEquals(6L, type(listOf("w", "v", "e", "<Esc>", "0", "g", "v")))
    type(listOf("d", "j", "V", "<Esc>", "k", "g", "v", "d"))
    "one  three\n"
  }

  // ip and ap reported an error: the operator before them was dropped and the keys after ran as commands
  @Test
  fun `ap and ip take whole paragraphs, with a count, and make visual mode linewise`() = withEditor("a\nb\n\nc\n  d\n\ne\n") { type ->
    assertEquals(0L, type(listOf("j", "d", "a", "p")))
    assertEquals(9L, type(listOf("y", "i", "p", "G", "p")))
    type(listOf("g", "g", "v", "2", "i", "p", "d"))
    "e\nc\n  d\n"
  }

  // gp and gP reported an error and put nothing
  @Test
  fun `gp and gP put as p and P do, the caret just after the put text`() = withEditor("ab\ncd\n") { type ->
    assertEquals(6L, type(listOf("y", "y", "g", "p")))
    assertEquals(7L, type(listOf("y", "l", "g", "P")))
    "ab\nab\nccd\n"
  }

  // ]p and [p reported an error and put nothing
  @Test
  fun `bracket p puts lines with the caret line's indent`() = withEditor("a\n  b\n    c\n") { type ->
    assertEquals(16L, type(listOf("j", "y", "j", "G", "]", "p")))
    type(listOf("g", "g", "[", "p"))
    "b\n  c\na\n  b\n    c\n    b\n      c\n"
  }

  // is and as reported an error: the operator before them was dropped and the keys after ran as commands
  @Test
  fun `as and is take sentences, with a count`() = withEditor("One. Two.  Three.\nFour.\n") { type ->
    type(listOf("w", "d", "a", "s", "j", "d", "a", "s"))
    type(listOf("0", "v", "2", "i", "s", "d"))
    "Three.\n"
  }

  // it and at reported an error: the operator before them was dropped and the keys after ran as commands
  @Test
  fun `it and at take the block of the tags around the caret, with a count`() = withEditor("<a><b x=\"1\">hi</b><br><c/></a>\n") { type ->
    assertEquals(12L, type(listOf("f", "i", "d", "i", "t")))
    type(listOf("d", "2", "i", "t"))
    "<a></a>\n"
  }

  // Ctrl+T and Ctrl+D in insert mode reported an error and left the line's indent as it was
  @Test
  fun `Ctrl+T and Ctrl+D in insert mode shift the caret's line to the next or previous multiple of the indent`() = withEditor("  ab\n\n") { type ->
    assertEquals(6L, type(listOf("A", "<C-T>")))
    type(listOf("<C-T>", "<C-D>", "c", "<Esc>", "j", "A", "<C-T>", "x", "<Esc>"))
    "    abc\n    x\n"
  }

  // Ctrl+W in insert mode reported an error and deleted nothing
  @Test
  fun `Ctrl+W in insert mode deletes the word before the caret, then the indent and the line break`() = withEditor("ab cd.\n  x\n") { type ->
    assertEquals(5L, type(listOf("A", "<C-W>")))
    type(listOf("<C-W>", "<Esc>", "j", "A", "<C-W>", "<C-W>", "<C-W>", "z", "<Esc>"))
    "ab z\n"
  }

  // = with a motion, == and = in visual mode reported an error and left the lines' indent as it was
  @Test
  fun `= with a motion, == and = in visual mode indent the lines again as the editor's re-indent does`() =
    withEditor("{\n\"a\": [\n1,\n      2\n]\n}\n", language = { json(it) }) { type ->
      assertEquals(17L, type(listOf("j", "j", "=", "=")))
      type(listOf("j", "V", "j", "=", "g", "g", "=", "j"))
      "{\n    \"a\": [\n        1,\n        2\n    ]\n}\n"
    }

  // ( and ) (and g( and g)) reported an error and left the caret where it was
  @Test
  fun `( and ) go to sentence starts and g( and g) to sentence ends, a blank line after a paragraph a stop between`() = withEditor("One. Two!  Three\nfour.\n\nFive.\n") { type ->
    assertEquals(5L, type(listOf(")")))
    assertEquals(23L, type(listOf("2", ")")))
    assertEquals(24L, type(listOf(")")))
    assertEquals(11L, type(listOf("2", "(")))
    assertEquals(21L, type(listOf("g", ")")))
    assertEquals(8L, type(listOf("g", "(")))
    type(listOf("g", "g", "d", ")"))
    "Two!  Three\nfour.\n\nFive.\n"
  }

  // [[, ]], [] and ][ reported an error and left the caret where it was
  @Test
  fun `bracket bracket motions go to the lines that start with a brace`() = withEditor("a\n{\nb\n}\nc\n{\nd\n}\n") { type ->
    assertEquals(10L, type(listOf("2", "]", "]")))
    assertEquals(14L, type(listOf("]", "[")))
    assertEquals(6L, type(listOf("[", "]")))
    assertEquals(2L, type(listOf("[", "[")))
    assertEquals(0L, type(listOf("[", "[")))
    type(listOf("d", "]", "]"))
    "{\nb\n}\nc\n{\nd\n}\n"
  }

  // gp, gP, ]p, [p, ]P and [P in visual mode reported an error and left the selection as it was
  @Test
  fun `bracket p and gp in visual mode put as p does, with the indent of the line or the caret after the text`() = withEditor("ab\ncd\n    ef\n") { type ->
    assertEquals(7L, type(listOf("y", "y", "j", "V", "]", "p")))
    assertEquals(4L, type(listOf("g", "g", "v", "g", "p")))
    "\ncd\nb\n    ab\n    ef\n"
  }

  // Ctrl+A, Ctrl+X, g Ctrl+A and g Ctrl+X in visual mode reported an error and left the numbers as they were
  @Test
  fun `Ctrl+A and Ctrl+X in visual mode change the first selected number of each line, g Ctrl+A by one count more a line`() = withEditor("a 1 b 2\nx 9\ny -3 z\n") { type ->
    assertEquals(0L, type(listOf("V", "j", "j", "<C-A>")))
    type(listOf("V", "j", "j", "g", "<C-A>"))
    assertEquals(4L, type(listOf("f", "b", "v", "$", "5", "<C-X>")))
    "a 3 b -3\nx 12\ny 1 z\n"
  }

  // Ctrl+O and Ctrl+I reported an error and left the caret where it was
  @Test
  fun `Ctrl+O and Ctrl+I go back and forth in the jump list of G, gg and a search`() = withEditor("a\nb\nc\nd\n") { type ->
    type(listOf("G", "g", "g"))
    assertEquals(6L, type(listOf("<C-O>")))
    assertEquals(0L, type(listOf("<C-I>")))
    assertEquals(0L, type(listOf("/", "c", "<CR>", "<C-O>")))
    assertEquals(6L, type(listOf("<C-O>")))
    assertEquals(4L, type(listOf("2", "<C-I>")))
    "a\nb\nc\nd\n"
  }

  // gn and gN reported an error: nothing was selected, and d and c before them took nothing
  @Test
  fun `gn and gN select the match of the last search, d gn and c gn take it`() = withEditor("foo bar foo baz foo\n") { type ->
    type(listOf("/", "f", "o", "o", "<CR>", "d", "g", "n"))
    assertEquals(15L, type(listOf("g", "n")))
    assertEquals(13L, type(listOf("<Esc>", "g", "N")))
    type(listOf("<Esc>", "0", "c", "g", "n", "X", "<Esc>"))
    "X bar  baz foo\n"
  }

  // Ctrl+R in insert mode reported an error, and the register's name after it was typed in
  @Test
  fun `Ctrl+R and a register's name in insert mode put in the register's text`() = withEditor("ab\n") { type ->
    type(listOf("\"", "b", "y", "y", "y", "l"))
    assertEquals(3L, type(listOf("A", "<C-R>", "\"")))
    type(listOf("<C-R>", "b", "x", "<Esc>"))
    "abaab\nx\n"
  }

  // the command line's Backspace, Del, Left, Home, End and Up reported an error and left its text and caret as they were; Insert put the editor in Replace mode
  @Test
  fun `the command line's own keys edit its text and Up recalls the last command that starts with it`() = withEditor("foo bar\nbaz oo\n") { type ->
    type(listOf(":", "s", "/", "o", "/", "0", "/", "g", "<CR>"))
    type(listOf(":", "s", "/", "a", "/", "X", "/", "<Left>", "<BS>", "Y", "<Home>", "<Del>", "%", "s", "<End>", "g", "<CR>"))
    type(listOf("j", ":", "s", "<Up>", "<Insert>", "<CR>", "0", ":", "<BS>", "x"))
    "f00 bYr\nYz 00\n"
  }

  /** Makes [document] a JSON document with its syntax tree, with JSON's indenter. */
  private fun ChangeScope.json(document: DocumentEntity) {
    ContributionScopeImpl(this, PluginScope(JsonPlugin, EmptyCoroutineContext)).run {
      indenter(jsonId, JsonIndenter)
      documentMetaContributor { BoundedOpenMap.empty<DocumentMeta, Any>().assoc(LanguageIdDocumentMetaKey, jsonId) }
    }
    new(DocumentSyntaxEntity) {
      it[DocumentComponentEntity.documentAttr] = document
      it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, jsonParser)
      it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
    }
  }

  /** Types keys into a file's editor holding [content] (of the [language] it sets up), as its input handler does; [keys] gives the text it should end with. */
  // `@@` played nothing: `@` was taken for a register's name
  @Test
  fun `at at plays the register played last again, with a count`() = withEditor("abcdef") { type ->
    type(listOf("q", "a", "x", "q", "@", "a", "@", "@", "2", "@", "@"))
    "f"
  }

  // `''` and ``` `` ``` went nowhere: the context mark was no mark
  @Test
  fun `quote quote and backquote backquote go back to where the caret was before the latest jump`() = withEditor("a\nb\nc\nd") { type ->
    type(listOf("j", "G"))
    assertEquals(2L, type(listOf("'", "'")))
    assertEquals(6L, type(listOf("`", "`")))
    "a\nb\nc\nd"
  }

  // `"+` kept its yank in memory only: the desktop's clipboard never got it, nor was it put from there
  @Test
  fun `the plus register is the desktop's clipboard`() = withEditor("one\ntwo\n") { type ->
    type(listOf("\"", "+", "y", "y"))
    assertEquals("one\n", AwtClipboard.system.text)
    AwtClipboard.system.setText("x\n")
    type(listOf("j", "\"", "+", "p"))
    "one\ntwo\nx\n"
  }

  // `3i`, `2A` and the like typed their text once: the count was dropped
  @Test
  fun `an insert with a count puts the typed text in that many times at Esc`() = withEditor("ab\ncd\n") { type ->
    assertEquals(2L, type(listOf("3", "i", "X", "<Esc>")))
    type(listOf("j", "2", "A", "y", "z", "<Esc>"))
    "XXXab\ncdyzyz\n"
  }

  private fun withEditor(content: String, language: ChangeScope.(DocumentEntity) -> Unit = {}, keys: (type: (List<String>) -> Long) -> String) {
    val kernel = Transactor().also { Transactor.processDefault = it }
    val scope = CoroutineScope(KernelContextElement(kernel) + Dispatchers.Default + SupervisorJob())
    runBlocking(scope.coroutineContext) { loadPlugins(scope, listOf(VimPlugin())) }
    val editor = kernel.changeBlocking { fileEditor(content).also { language(it.document) } }
    vimThread.submit { DbContext.setThreadBound(null) }.get()
    val model = asOf(kernel.lastKnownDb) { editor.editorModel(vimPluginScope(), false) }
    val expected = keys { strokes ->
      asOf(kernel.lastKnownDb) {
        strokes.forEach { HandlerScope(ActionContext().put(CommonDataKeys.editorModel, model)).handleKey(vimPluginScope(), it, FleetMutableVimEditor(model, null, null)) }
      }
      vimThread.submit {}.get()
      model.editor.multiCaret.primaryCaret.offset
    }
    assertEquals(expected, asOf(kernel.lastKnownDb) { editor.document.text.toString() })
    scope.cancel()
  }
}
