package fleet.plugins.devkit.frontend.db

// Label shown in the dropdown for the example at the given index.
internal object ExampleLabelFunction : Function1<Int, String> {
  override fun invoke(index: Int): String {
    // component1 of an example is its label.
    return examples.get(index).component1()
  }
}
