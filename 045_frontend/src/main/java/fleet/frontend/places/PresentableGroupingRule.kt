package fleet.frontend.places

/** A grouping rule the user can pick, shown under [presentation]. */
interface PresentableGroupingRule<Key> : GroupingRule<Key> {
  val presentation: String
}
