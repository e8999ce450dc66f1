package fleet.git.frontend

import andel.AnchorStorage
import andel.EditLog
import andel.text.LineEnding
import andel.text.Text
import com.jetbrains.rhizomedb.asOf
import com.jetbrains.rhizomedb.new
import fleet.api.DetectedCharset
import fleet.api.FileAddress
import fleet.api.Os
import fleet.api.ProtocolPath
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.EditLogEntity
import fleet.common.document.OTStorage
import fleet.compose.theme.components.checkbox.CheckboxState
import fleet.frontend.FrontendPlugin
import fleet.frontend.document.frontendCoreExtensions
import fleet.git.common.SharedRepositoryEntity
import fleet.git.protocol.GitRef
import fleet.git.protocol.Oid
import fleet.kernel.KernelContextElement
import fleet.kernel.Transactor
import fleet.kernel.plugins.PluginScope
import fleet.kernel.transactor
import fleet.rpc.core.Blob
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout

class StagedFragmentKeptInDiffTest {
  // The diff of a changed file is open (its head diff made, nothing staged), then one of its two changed lines is staged.
  // The file's diff must take the staged text: the next fragment's checkbox stages onto it (else onto HEAD, which
  // unstages the first), and the first fragment's box shows it staged.
  @Test
  fun `a fragment staged after the file's diff was made is in the diff's staged text`(): Unit =
    runBlocking(KernelContextElement(Transactor())) {
      val transactor = transactor()
      val pluginScope = PluginScope(FrontendPlugin, transactor + Dispatchers.Default)
      val address = FileAddress(FileAddress.INVALID.hostId, ProtocolPath.of("/ws/a.txt", Os.Linux))
      val lines = (1..20).map { "line $it" }
      fun text(vararg edited: Int) = lines.mapIndexed { i, l -> if (i + 1 in edited) "$l EDIT" else l }.joinToString("\n", postfix = "\n")
      val (document, repository) = transactor.changeBlocking {
        pluginScope.contribute(this) { frontendCoreExtensions() }
        fun newDocument(text: String, log: EditLogEntity) = new(DocumentEntity) {
          it[DocumentEntity.textAttr] = Text.makeText(text)
          it[DocumentEntity.writableAttr] = true
          it[DocumentEntity.editLogAttr] = log
          it[DocumentEntity.sharedAnchorStorageAttr] = AnchorStorage.empty()
        }
        val log = new(EditLogEntity) { it[EditLogEntity.editLogAttr] = EditLog.empty() }
        val document = newDocument(text(3, 16), log)
        new<DocumentFileEntity> {
          this.document = document
          editLogEntity = log
          fileAddress = address
          operationsSinceLastSave = OTStorage.empty
          savedLineSeparator = LineEnding.LF
          lineSeparator = LineEnding.LF
          readCharset = DetectedCharset.DEFAULT
          writeCharset = DetectedCharset.DEFAULT
          hashToOverwrite = Blob(ByteArray(0))
          writeCount = 0
        }
        val shared = SharedRepositoryEntity.new {
          it[SharedRepositoryEntity.WorktreeAttr] = address.parent()!!
          it[SharedRepositoryEntity.DotGitPathAttr] = address.parent()!!
        }
        val oid = Oid("0123456789abcdef0123456789abcdef01234567")
        val repository = RepositoryEntity(shared, GitRef.Commit(oid, "0123456"))
        new(VcsContentEntity) {
          it[VcsContentEntity.DocumentAttr] = document
          it[VcsContentEntity.VcsDocumentAttr] = newDocument(text(), new(EditLogEntity) { l -> l[EditLogEntity.editLogAttr] = EditLog.empty() })
          it[VcsContentEntity.RepositoryAttr] = repository
          it[VcsContentEntity.RevisionAttr] = oid
        }
        document to repository
      }
      val worker = launch { updateGitDocumentVsHeadDiff(pluginScope) }
      fun diff() = lookupDocumentDiff(document, DiffType.HEAD).singleOrNull()
      val states = withTimeout(10_000) {
        transactor.dbState.first { asOf(it) { diff() != null } }
        // line 3 staged: the index holds it, as the status updater reads it after the Stage of its fragment's checkbox
        transactor.changeBlocking { createOrUpdateStagedState(null, address, "blob", text(3), 1L, repository) }
        transactor.dbState.first { asOf(it) { diff()?.stagedDiff?.oldDocument?.text?.toString() == text(3) } }
        asOf(transactor.lastKnownDb) { getStageCheckboxesState(null, diff()!!) }
      }
      assertEquals(listOf(CheckboxState.Checked, CheckboxState.Unchecked), states)
      worker.cancel()
    }
}
