/*
 * Function object that returns the replace ops produced by switchToEmbeddedFormatter for the given
 * arguments.
 */
package fleet.language.xml.formater

import boringFormatter.breaker.CustomFormatterArguments
import boringFormatter.breaker.ReplaceOp

internal object XmlInserterRulesHtmlCustomInserterRulesSetClosure2x1x2x3 : (CustomFormatterArguments) -> List<ReplaceOp> {
  override fun invoke(args: CustomFormatterArguments): List<ReplaceOp> = with(args) {
    switchToEmbeddedFormatter()
  }
}
