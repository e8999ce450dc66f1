package fleet.go.workspace

import andel.AnchorStorage
import andel.EditLog
import andel.text.Text
import fleet.common.document.DocumentEntity
import fleet.common.document.EditLogEntity
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.change
import fleet.kernel.plugins.ContributionScopeImpl
import fleet.kernel.plugins.PluginScope
import fleet.workspace.code.formatter.OnTheFlyFormatterEntity
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.test.Test
import kotlin.test.assertNull

class GoOnTheFlyFormatterTest {
  @Test
  fun `the go formatter leaves an edited file as it is while no go service serves it`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val document = change {
        // the formatter as the go workspace plugin registers it
        ContributionScopeImpl(this, PluginScope(GoWorkspacePlugin, EmptyCoroutineContext)).registerGoOnTheFlyFormatter()
        val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
        new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText("package main\n")
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = log
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
      }
      // it asks for the document's service by FleetGoApi's key, finds none and gives no edit
      assertNull(OnTheFlyFormatterEntity.all().single().formatter.formatDocument(document))
    }
}
