/*
 * Gutter widget tied to one code generation; followOnScroll is always true.
 */
package fleet.ai.frontend.editor

import andel.lines.GutterWidget

class AiStopGenerationGutterWidget(val codeGeneration: AiCodeGenerationEntity) : GutterWidget {
  override val followOnScroll: Boolean
    get() = true
}
