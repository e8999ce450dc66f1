/*
 * Entity factory for evaluate-expression popup entities. It holds ten attribute ids as Long
 * values, covering document, editor, anchor, point, completion, cursor index, variable, failure,
 * delay and range. The create method builds the generated entity for an eid and passes this schema
 * along to it.
 */
package fleet.frontend.debug

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class EvaluateExpressionPopupEntityGeneratedSchema(
    val documentAttr: Long,
    val editorAttr: Long,
    val anchorAttr: Long,
    val pointAttr: Long,
    val completeAttr: Long,
    val cursorIndexAttr: Long,
    val debugVariableEntityAttr: Long,
    val evaluationFailedAttr: Long,
    val initialPopupDelayPassedAttr: Long,
    val rangeAttr: Long,
) : EntityFactory{
    override fun create(eid: Int, initialized: Boolean): Entity =
        EvaluateExpressionPopupEntityGeneratedImpl(eid, initialized, this)
}
