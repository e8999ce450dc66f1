package fleet.plugins.smartMode.workspace

/**
 * Orders plugin versions by their dot-separated parts, numbers by value and other parts by text; a missing
 * version is the lowest.
 */
internal object SmartModeWorkerCollectBackendRequirementsMarketplaceComparatorClosure : Comparator<String?> {
  override fun compare(a: String?, b: String?): Int {
    if (a == b) return 0
    if (a == null) return -1
    if (b == null) return 1
    val partsA = a.split('.', '-')
    val partsB = b.split('.', '-')
    for (i in 0 until maxOf(partsA.size, partsB.size)) {
      val partA = partsA.getOrNull(i) ?: return -1
      val partB = partsB.getOrNull(i) ?: return 1
      val numA = partA.toLongOrNull()
      val numB = partB.toLongOrNull()
      val result = if (numA != null && numB != null) numA.compareTo(numB) else partA.compareTo(partB)
      if (result != 0) return result
    }
    return 0
  }
}
