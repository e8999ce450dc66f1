package fleet.frontend.code.formatter.impl

import andel.AnchorStorage
import andel.EditLog
import andel.captureTextRange
import andel.text.Text
import andel.text.TextRange
import com.jetbrains.rhizomedb.asOf
import fleet.ast.SyntaxDocumentComponent
import fleet.common.document.DocumentComponentEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.asDocument
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.AstSyntaxAdditionEntity
import fleet.frontend.lang.DocumentSyntaxEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.lastKnownDb
import fleet.kernel.transactor
import fleet.language.json.formatter.JsonIndenter
import fleet.language.json.formatter.JsonLineBreakerAndSpacer
import fleet.language.json.parser.jsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class JsonReformatSelectionTest {
  // Reformat Code with only the second line of a JSON file selected also broke and spaced the first and the last line
  // (JSON's line breaker gives the ops of the whole text whatever the range), and indented only the selected ones.
  @Test
  fun `reformat of a selected line of a json file changes that line alone`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val source = "{\"a\":1,\n\"b\":[1,2],\n\"c\":{\"d\":2}}\n"
      val document = transactor().changeBlocking {
        val document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText(source)
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        // the syntax of a parsed document, as the program gives it (with its AST addition)
        val syntax = new(DocumentSyntaxEntity) {
          it[DocumentComponentEntity.documentAttr] = document
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, jsonParser)
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
        new(AstSyntaxAdditionEntity::class) { documentSyntax = syntax }
        document
      }
      val line2 = TextRange(8, 18)
      val range = asOf(transactor().lastKnownDb) { document.asDocument().captureTextRange(line2) }
      // the formatter JsonPlugin registers for JSON (registerFleetFrontendFormatter)
      val op = BoringFormatterAdapter(JsonLineBreakerAndSpacer, JsonIndenter).formatRanges(document, listOf(range))!!.operation
      val formatted = Text.fromString(source).mutableView().apply { edit(op) }.text().toString()
      assertEquals("{\"a\":1,\n    \"b\": [\n        1,\n        2\n    ],\n\"c\":{\"d\":2}}\n", formatted)
    }
}
