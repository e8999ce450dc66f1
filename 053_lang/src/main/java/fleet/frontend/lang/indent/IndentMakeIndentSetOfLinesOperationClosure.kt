package fleet.frontend.lang.indent

import andel.operation.Operation
import andel.text.Text
import fleet.ast.AST

/**
 * Adjusts an AST to the text change made by an operation.
 */
internal object IndentMakeIndentSetOfLinesOperationClosure : Function4<AST<*>, Text, Text, Operation, AST<*>> {
    /**
     * Both texts and the operation are passed so the AST can map its ranges onto the changed text.
     */
    override fun invoke(ast: AST<*>, currentText: Text, nextText: Text, operation: Operation): AST<*> =
        ast.adjust(currentText, nextText, operation)
}
