/*
 * Yields the presentable language name of the snippet's document, or an empty string when that
 * name is null; the context parameter goes unused.
 */
package fleet.ai.frontend.view

import fleet.ai.common.ext.presentableLanguageName
import fleet.ai.frontend.api.internal.AiChatSnippetEntity
import elnovia.ElnoviaContext

internal class AiChatInputRenderCodeSnippetEditorLanguageNameClosure2x1x1(private val chatSnippetEntity: AiChatSnippetEntity) : (ElnoviaContext) -> String {
  override fun invoke(memo: ElnoviaContext): String = chatSnippetEntity.document.presentableLanguageName.orEmpty()
}
