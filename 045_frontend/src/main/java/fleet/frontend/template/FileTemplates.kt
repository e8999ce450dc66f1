package fleet.frontend.template

import andel.editor.MutableEditor
import andel.undo.UndoGroupKey
import com.jetbrains.rhizomedb.EID
import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.EntityType
import fleet.api.FileAddress
import elnovia.model.ActionContext

/** What a new, empty file can be filled with: a named text with a place for the caret. */
interface FileTemplate {
  val name: String

  /** The content for a file of [name] at [fileAddress]; null leaves the file as it is. */
  suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): Result?

  /** Undoes what [apply] did outside the file, when another template is chosen instead. */
  suspend fun cleanup(actionContext: ActionContext) {}

  companion object {
    /** The content of a file left empty, with the caret at its start. */
    val emptyResult: Result = Result("", 0L)
  }

  /** The text of a file and the offset of the caret in it. */
  data class Result(val content: String, val caret: Long) {
    companion object {
      const val CARET_MARKER: String = "<caret>"

      /** [text] with its first caret marker taken out and the caret put there (at the start when it has none). */
      fun fromString(text: String): Result {
        val caret = text.indexOf(CARET_MARKER)
        return if (caret < 0) Result(text, 0L) else Result(text.replaceFirst(CARET_MARKER, ""), caret.toLong())
      }
    }
  }
}

/** The templates that a language offers for a file. */
interface FileTemplateProvider {
  fun templates(fileAddress: FileAddress?): List<FileTemplate>

  /** When true, the AI template is not offered beside these. */
  val hideAiTemplate: Boolean get() = false
}

/** The template of a file left empty. */
object EmptyFileTemplate : FileTemplate {
  override val name: String get() = "Empty"

  override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result =
    FileTemplate.Result("", 0L)
}

/** The template whose content an AI assistant writes; offered to logged-in users, it fills nothing by itself. */
object AiFileTemplate : FileTemplate {
  override val name: String get() = "AI"

  override suspend fun apply(actionContext: ActionContext, name: String, fileAddress: FileAddress?): FileTemplate.Result? = null
}

/** Runs after a template's content is put in the editor, in the same edit. */
fun interface FileTemplateProcessor {
  fun process(editor: MutableEditor)
}

internal data class FileTemplateProcessorEntity(override val eid: EID) : Entity {
  val processor: FileTemplateProcessor by processorAttr

  companion object : EntityType<FileTemplateProcessorEntity>(FileTemplateProcessorEntity::class, ::FileTemplateProcessorEntity) {
    val processorAttr = requiredTransient<FileTemplateProcessor>("processor")
  }
}

/** The undo group of one change of template, so that one undo takes it back. */
class FileTemplateUndoGroupKey : UndoGroupKey
