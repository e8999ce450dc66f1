/*
 * Declares one unique data key that carries a Long and Int pair.
 */
package fleet.frontend.code.navigation

import kotlin.Pair
import elnovia.model.UniqueDataKey

object CodeNavigationDataKeys {
  val codeVisionIdKey: UniqueDataKey<Pair<Long, Int>> = UniqueDataKey("code-vision/interline-id")
}
