// Stands in for the string helpers of the maker's platform.
package fleet.com.intellij.openapi.util.text

object StringUtil {
  @JvmStatic
  fun toLowerCase(text: String): String = text.lowercase()

  @JvmStatic
  fun notNullize(text: String?, default: String): String = text ?: default

  @JvmStatic
  fun notNullize(text: String?): String = text ?: ""

  @JvmStatic
  fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
