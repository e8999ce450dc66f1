/*
 * Serializable record of a system image: release name, API level, primary ABI, target, tags, a
 * remote flag, a tab category with a priority, and an optional path and identifier.
 */
package fleet.mercury.protocol.avdmanager

import kotlinx.serialization.Serializable

@Serializable public data class AvdSystemImage(
  public val releaseName: String,
  public val apiLevel: Int,
  public val apiLevelString: String,
  public val primaryAbiType: String,
  public val target: String,
  public val tags: String,
  public val remote: Boolean,
  public val category: Category,
  public val path: String?,
  public val identifier: Identifier?,
) {
  /** The ABIs shown for the image in lists; the protocol carries its primary ABI only. */
  public val abiList: String get() = primaryAbiType

  /**
   * Priorities run Recommended 1, every Performant 2, Other 3, and Forbidden Int.MAX_VALUE with an
   * empty tab name.
   */
  @Serializable
  public sealed class Category(
    public val tabName: String,
    public val priority: Int,
  ) {
    @Serializable
    public data object Forbidden : Category("", Int.MAX_VALUE)

    @Serializable
    public data object Recommended : Category("Recommended", 1)

    /**
     * The tab name comes from name, so each name gets its own tab, all at priority 2.
     */
    @Serializable
    public data class Performant(val name: String) : Category(name, 2)

    @Serializable
    public data object Other : Category("Other", 3)

    public companion object {
      public fun default(): Recommended = Recommended
    }
  }

  @Serializable
  public data class Identifier(
    val tags: List<String>,
    val abiTypes: List<String>,
    val translatedAbiTypes: List<String>,
    val addonVendor: String?,
    val location: String,
    val skins: List<String>,
  )
}
