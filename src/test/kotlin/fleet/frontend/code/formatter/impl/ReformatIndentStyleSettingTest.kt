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
import fleet.common.settings.ParsingResult
import fleet.common.settings.SettingsFileLocation
import fleet.common.settings.updateSettingsForFileAddress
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
import kotlinx.serialization.json.JsonPrimitive
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertEquals

class ReformatIndentStyleSettingTest {
  // Settings › Indent using: Tabs (editor.indentStyle) was not read where no editor config (a .editorconfig, or the
  // indent guessed from the file) sets the indent style: Reformat Code indented by 4 spaces.
  @Test
  fun `reformat indents with tabs when the settings say so and no editor config does`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val source = "{\"a\":1}\n"
      val document = transactor().changeBlocking {
        updateSettingsForFileAddress(SettingsFileLocation.Local, ParsingResult.Success(mapOf("editor.indentStyle" to JsonPrimitive("Tabs"))))
        val document = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText(source)
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = new(EditLogEntity) { log -> log[EditLogEntity.editLogAttr] = EditLog.empty() }
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        val syntax = new(DocumentSyntaxEntity) {
          it[DocumentComponentEntity.documentAttr] = document
          it[DocumentSyntaxEntity.AstAttr] = ASTContainer.new(CoroutineScope(EmptyCoroutineContext), document.text, jsonParser)
          it[DocumentSyntaxEntity.SyntaxKeyAttr] = SyntaxDocumentComponent
        }
        new(AstSyntaxAdditionEntity::class) { documentSyntax = syntax }
        document
      }
      val all = asOf(transactor().lastKnownDb) { document.asDocument().captureTextRange(TextRange(0, source.length.toLong())) }
      // the formatter JsonPlugin registers for JSON (registerFleetFrontendFormatter)
      val op = BoringFormatterAdapter(JsonLineBreakerAndSpacer, JsonIndenter).formatRanges(document, listOf(all))!!.operation
      val formatted = Text.fromString(source).mutableView().apply { edit(op) }.text().toString()
      assertEquals("{\n\t\"a\": 1\n}\n", formatted)
    }
}
