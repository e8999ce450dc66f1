/*
 * Holds an editor, its applicable formatters and a plugin scope, and when invoked in a coroutine
 * reformats the editor's document through reformattedNew.
 */
package fleet.frontend.code.formatter.api

import fleet.common.code.formatter.ApplicableFormatters
import fleet.common.document.EditorEntity
import fleet.frontend.code.formatter.impl.reformattedNew
import fleet.kernel.plugins.PluginScope

import kotlinx.coroutines.CoroutineScope

internal class FormatterHandleNewReformatActionClosure1x2(
  private val editorEntity: EditorEntity,
  private val applicableFormatters: ApplicableFormatters,
  private val pluginScope: PluginScope,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    // The mode is Explicit, tied to this editor entity with null as its second argument, and the
    // formatters and plugin scope are passed through unchanged.
    reformattedNew(editorEntity.document, ReformatMode.Explicit(editorEntity, null), applicableFormatters,
                   pluginScope)
  }
}
