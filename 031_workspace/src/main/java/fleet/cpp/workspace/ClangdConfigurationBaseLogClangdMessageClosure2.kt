/*
 * Appends one clangd message to both documents of a log entity inside a database change. The
 * presentation text gets a time stamp and a direction arrow, and the model text gets only the
 * message. Each line goes at the current end of its document and ends with a newline.
 */
package fleet.cpp.workspace

import andel.text.insertOperation

import com.jetbrains.rhizomedb.ChangeScope

import fleet.common.document.mutate
import fleet.cpp.common.ClangdLogEntity
import fleet.util.openmap.BoundedOpenMap

import java.text.SimpleDateFormat

internal class ClangdConfigurationBaseLogClangdMessageClosure2(
  private val logEntity: ClangdLogEntity,
  private val incoming: Boolean,
  private val base: ClangdConfigurationBase,
  private val message: String,
) : (ChangeScope) -> Unit {

  override fun invoke(changeScope: ChangeScope) {
    val (presentation, model) = logEntity.presentation to logEntity.model
    presentation.mutate(changeScope, BoundedOpenMap.empty<Any, Any>()) {
      val presentationMessage = SimpleDateFormat("HH.mm.ss.SSS").format(System.currentTimeMillis()) +
                                " ${if (incoming) "-->" else "<--"} ${with(base) { message.toOneLine(true) }}"

      edit(insertOperation(presentation.text.view(), presentation.text.charCount.toInt(), "$presentationMessage\n"))
    }
    model.mutate(changeScope, BoundedOpenMap.empty<Any, Any>()) {
      val modelMessage = with(base) { message.toOneLine(false) }
      edit(insertOperation(model.text.view(), model.text.charCount.toInt(), "$modelMessage\n"))
    }
  }
}
