/*
 * Compiles the stored SkSL source into a shader RuntimeEffect on every call, wrapped in
 * withMeasureTime under the label "SkSl compilation".
 */
package elnovia.ui.examples

import elnovia.ElnoviaContext
import org.jetbrains.skia.RuntimeEffect

internal class ShadersDrawWithShaderEffectClosure2x1(
  private val skSl: String,
) : (ElnoviaContext) -> RuntimeEffect {
  override fun invoke(memo: ElnoviaContext): RuntimeEffect =
    withMeasureTime("SkSl compilation") {
      RuntimeEffect.makeForShader(skSl)
    }
}
