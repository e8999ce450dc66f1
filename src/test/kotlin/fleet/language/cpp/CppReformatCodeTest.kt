package fleet.language.cpp

import andel.AnchorStorage
import andel.EditLog
import andel.captureTextRange
import andel.text.Text
import andel.text.TextRange
import andel.text.edit
import com.jetbrains.rhizomedb.Database
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.asDocument
import fleet.kernel.plugins.PluginScope
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class CppReformatCodeTest {
  // The formatter stand-in proposed no replacements, so Reformat Code left a badly indented function as it was.
  @Test
  fun `Reformat Code re-indents a badly indented C function`() {
    val db = Database()
    val text = "int f(int x) {\nif (x)\nx++;\n      switch (x) {\n    case 1:\n return 1;\n}\n    return x;\n}\n"
    val document = db.change {
      new(DocumentEntity) {
        it[DocumentEntity.textAttr] = Text.makeText(text)
        it[DocumentEntity.writableAttr] = true
        it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
        it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
      }
    }
    // the whole file, as Reformat Code gives it to the C formatter (LLVM style: no .clang-format or editorconfig)
    val result = db.read {
      val whole = document.asDocument().captureTextRange(TextRange(0, text.length.toLong()))
      val operation = runBlocking { ClangFormatIndenter(PluginScope(CppPlugin, EmptyCoroutineContext)).formatRanges(document, listOf(whole)) }
      document.text.view().edit(operation!!.operation).toString()
    }
    assertEquals("int f(int x) {\n  if (x)\n    x++;\n  switch (x) {\n  case 1:\n    return 1;\n  }\n  return x;\n}\n", result)
  }
}
