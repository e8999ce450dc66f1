/*
 * A singleton Function0 that builds a new KotlinParensList for KtNodeTypes.VALUE_PARAMETER_LIST on
 * each invoke, passing the two EditorConfigs parameter-list settings as unevaluated function
 * references rather than values read here, and returns it as BaseBraceBlock.
 */
package fleet.language.kotlin

import fleet.frontend.editor.editorconfig.EditorConfigs
import fleet.frontend.lang.BaseBraceBlock
import fleet.org.jetbrains.kotlin.KtNodeTypes

internal object KotlinPluginLoadClosure4x31 : Function0<BaseBraceBlock> {
    public override fun invoke(): BaseBraceBlock {
        return KotlinParensList(KtNodeTypes.VALUE_PARAMETER_LIST,
                EditorConfigs::isAlignMultilineParameters,
                EditorConfigs::isContinuationIndentInParameterLists) as
                BaseBraceBlock;
    }
}
