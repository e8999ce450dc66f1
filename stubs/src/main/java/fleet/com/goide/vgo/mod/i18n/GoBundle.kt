// Stands in for the message bundle of the maker's Go support; it holds no texts and gives back the key.
package fleet.com.goide.vgo.mod.i18n

object GoBundle {
  @JvmStatic
  fun message(key: String, vararg params: Any?): String = key
}
