/*
 * Exposes AwtSkikoWindowManager's registeredAssetFontPaths as a supplier that reads the property
 * on each call.
 */
package elnovia.windowManagement.impl.skiko

object RegisteredAssetFontPaths : () -> Set<String> {
  override fun invoke(): Set<String> = AwtSkikoWindowManager.registeredAssetFontPaths
}
