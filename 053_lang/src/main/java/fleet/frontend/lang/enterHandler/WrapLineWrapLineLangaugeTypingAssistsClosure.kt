/*
 * Supplies the Enter-key typing assists by returning the entity's onEnter list.
 */
package fleet.frontend.lang.enterHandler

import fleet.frontend.editor.typing.TypingAssist
import fleet.frontend.editor.typing.TypingAssistsEntity

internal object WrapLineWrapLineLangaugeTypingAssistsClosure : (TypingAssistsEntity) -> List<TypingAssist> {
    override fun invoke(it: TypingAssistsEntity): List<TypingAssist> = it.onEnter
}
